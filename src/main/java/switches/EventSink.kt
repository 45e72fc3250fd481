package switches

/** The monitor switch: one bit per monitor type (1, 2, 4, 8, 16, and extension types above 64). */
class EventSink {
    @Volatile
    private var switch = 0

    fun updateSwitch(switch: Int) {
        this.switch = switch
    }

    fun isSwitchOn(type: Int): Boolean = switch and type != 0
}
