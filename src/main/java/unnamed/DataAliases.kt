package unnamed

/** The stored device, under the name the repositories use. */
typealias DeviceUpdate = BleDevice

/** The scene lights' DAO, under the name SceneRepository uses. */
typealias SceneGroupDao = SceneBleDao
