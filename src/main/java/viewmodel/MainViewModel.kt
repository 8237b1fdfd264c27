package viewmodel

import base.BaseViewModel

/** MainActivity's view model. */
class MainViewModel : BaseViewModel()
