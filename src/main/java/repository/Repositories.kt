package repository

/** Where the session token lives (Hawk). */
interface TokenRepository

/** Where the base URL lives (Hawk). */
class PreferencesRepository
