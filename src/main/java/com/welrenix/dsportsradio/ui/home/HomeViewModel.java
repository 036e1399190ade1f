package com.welrenix.dsportsradio.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * View model of the home screen. The screen keeps its player state in HomeFragment itself, so
 * this holds nothing yet.
 */
public class HomeViewModel extends ViewModel {
}
