package ir.talneto.gajino.ui.videoservice.course

import androidx.lifecycle.ViewModel

/** Scope of the course tab; the tab's two cards are static, so it holds no state. */
class CourseViewModel : ViewModel()
