package unnamed

/**
 * One send of a command queue: each frame with the targets (lights or groups) it goes to.
 */
class CmdData {
    val deviceCmdMap: MutableMap<ByteArray, MutableList<CmdItem>> = LinkedHashMap()

    fun setData(cmd: ByteArray, item: CmdItem) {
        deviceCmdMap.getOrPut(cmd) { ArrayList() }.add(item)
    }

    fun init(cmd: ByteArray, item: CmdItem) = setData(cmd, item)
}
