package participant

/** The names the DBS session handlers (app/dbs/session) give the participant types. */
typealias ParticipantInfo = Participant

internal typealias SdkParticipantInfo = SdkParticipant

typealias Role = ParticipantRole
