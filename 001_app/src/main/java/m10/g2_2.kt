package m10

import kotlinx.coroutines.Job

/** The short name some callers give kotlinx.coroutines' Job. */
typealias g2_2 = Job
