package io.callavan.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

/**
 * Each method forwards to one framework call. These APIs exist only from API level 23, so callers
 * must check the SDK level first.
 */
public abstract class a_2 {

	public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent action)
	{
		return new Notification.Action.Builder(icon, title, action);
	}

	/**
	 * The result is typed Object, so callers cast it to NotificationManager, and it may be null.
	 */
	public static Object e(Context ctx)
	{
		return ctx.getSystemService(NotificationManager.class);
	}

	public static void f(StaticLayout.Builder builder, float add, float mult)
	{
		builder.setLineSpacing(add, mult);
	}

	public static void g(StaticLayout.Builder builder, int hyphenationFrequency)
	{
		builder.setHyphenationFrequency(hyphenationFrequency);
	}

	public static void h(StaticLayout.Builder builder, Layout.Alignment alignment)
	{
		builder.setAlignment(alignment);
	}

	public static void i(StaticLayout.Builder builder, TextUtils.TruncateAt ellipsize)
	{
		builder.setEllipsize(ellipsize);
	}

	public static void j(StaticLayout.Builder builder, boolean includePad)
	{
		builder.setIncludePad(includePad);
	}
}
