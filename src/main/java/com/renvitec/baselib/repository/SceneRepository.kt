/*
 * Holds scene DAOs and seeds scene rows. initDaos must run first to fill both lateinit DAOs from
 * the shared database. After that, initScenes reads a JSON array of scenes from an asset file and
 * inserts every entry on an io thread.
 */
package com.renvitec.baselib.repository

import android.content.Context
import unnamed.AssetUtils
import unnamed.Constants
import android.util.Log
import unnamed.Scene
import unnamed.SceneDao
import unnamed.SceneBleDao
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers

class SceneRepository  {

    private lateinit var sceneDao: SceneDao
    private lateinit var sceneBleDao: SceneBleDao

    companion object {
        private var instance: SceneRepository? = null

        fun getInstance(): SceneRepository? {
            if (instance == null) {
                instance= SceneRepository()
            }
            return instance
        }

    }

    fun initDaos(context: Context){
        sceneDao = BleDeviceDatabase.getInstance(context)?.sceneDao!!
        // Both DAOs come from the same database instance. A null database or DAO throws a
        // NullPointerException here.
        sceneBleDao = BleDeviceDatabase.getInstance(context)?.sceneBleDao!!
    }

    fun initScenes(context: Context): Maybe<Boolean> {
        return Maybe.create<Boolean> { e ->
            Log.d("SceneRepository", "initSceneData")
            val str: String = AssetUtils.readText(context, Constants.SCENE_INIT_FILE)
            val sceneList = Gson().fromJson( str, Array<Scene>::class.java)
            // All parsed scenes go to the DAO in one call. A read, parse or insert exception
            // reaches the subscriber through onError instead of true.
            sceneDao.insert(*sceneList)
            e.onSuccess(true)
            e.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
