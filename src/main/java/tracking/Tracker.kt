package tracking

/** Follows the screens MainActivity navigates to. */
class Tracker
