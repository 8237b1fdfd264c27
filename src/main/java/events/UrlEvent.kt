package events

/** An address to load, or a value for the page. */
class UrlEvent(@JvmField val url: String)
