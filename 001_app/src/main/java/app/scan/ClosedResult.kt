package app.scan

/** Tells a beacon SDK client that its discovery session was closed; it carries no fields. */
class ClosedResult
