package usecase

import app.service.api.FusionServiceBridge

/**
 * Holds the fusion service that serves the ANCS use cases (bind, unbind, activate); null when no
 * fusion service has been built, and callers then answer USE_CASE_NULL_ERROR.
 */
class ServiceUseCaseHolder(val useCase: FusionServiceBridge?)
