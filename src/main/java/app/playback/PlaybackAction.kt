package app.playback

/**
 * The kinds of playback state reported to the backend; [action] is the value sent as LogPlayType.
 */
enum class PlaybackAction(val action: String) {
    START("Start"),
    PROGRESS("Progress"),
    SKIP("Skip"),
    END("End")
}
