package config

/** Settings of MainActivity's NavigationHelper. */
class HelperConfig
