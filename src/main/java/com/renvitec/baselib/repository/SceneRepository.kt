package com.renvitec.baselib.repository

import android.content.Context
import unnamed.AssetUtils
import unnamed.Constants
import android.util.Log
import unnamed.Scene
import unnamed.SceneDao
import unnamed.SceneGroupDao
import unnamed.ju
import unnamed.vh0
import unnamed.w60

class SceneRepository  {

    private lateinit var sceneDao: SceneDao
    private lateinit var sceneGroupDao: SceneGroupDao

    companion object {
        private var instance: SceneRepository? = null

        fun getInstance(): SceneRepository? {
            if (instance == null) {
                instance= SceneRepository()
            }
            return instance
        }

    }

    /**
     * Must run before initScenes, because both fields are lateinit. Each !! throws if the database
     * instance is null.
     */
    fun initDaos(context: Context){
        sceneDao = BleDeviceDatabase.getInstance(context)?.getSceneBleDao()!!
        sceneGroupDao = BleDeviceDatabase.getInstance(context)?.getSceneDao()!!
    }

    /**
     * Every Scene read from the init asset file goes into a single insert call, so running this
     * again repeats the insert.
     */
    fun initScenes(context: Context): w60<Boolean> {
        return w60.e<Boolean> { e ->
            Log.d("SceneRepository", "initSceneData")
            val str: String = AssetUtils.readText(context, Constants.SCENE_INIT_FILE)
            val sceneList = ju().j( str, Array<Scene>::class.java)
            sceneDao.insert(*sceneList)
            e.b(true)
            e.a()
        }.x(vh0.b())
    }
}
