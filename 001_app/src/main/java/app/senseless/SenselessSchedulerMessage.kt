package app.senseless

/** The name the scheduler's start and stop handlers give the event type. */
typealias SenselessSchedulerMessage = SchedulerEventType
