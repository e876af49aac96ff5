package app.net

/** The settings that a ConnectionEngine connects and accepts with, and is tuned by. */
class LinkConfig {
    /** The parameters of one connect or accept. */
    class Params

    /** One transport option, set through ConnectionEngine.setOption. */
    class Option
}
