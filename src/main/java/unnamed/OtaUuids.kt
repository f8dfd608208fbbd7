package unnamed

import java.util.UUID

/**
 * Service and characteristics of the firmware update (OTA) bootloader: a control point taking
 * 0x00 (start) and 0x03 (end) and a data point taking the image in chunks.
 */
object OtaUuids {
    val serviceUuid: UUID = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0")
    val controlUuid: UUID = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063")
    val dataUuid: UUID = UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153")
}
