package detectapi

/** The distance detection core (DetectCoreImpl) that the detection feature drives. */
interface DetectCore
