/*
 * Wraps the color point and color music DAOs in RxJava Observables, so each read or write runs on
 * the io scheduler. getInstance hands out a single shared instance. initDaos must run before any
 * other method, because every query reads the lateinit DAO fields that it fills from
 * BleDeviceDatabase. Each public method returns a cold Observable whose private helper makes one
 * DAO call, emits the result (or true for writes) once, then completes. initColorData is the
 * seeding step started by the database creation callback.
 */
package com.renvitec.baselib.repository

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ColorMusic
import unnamed.ColorMusicDao
import unnamed.ColorParser
import unnamed.ColorPoint
import unnamed.ColorPointDao
import unnamed.Logger
import com.renvitec.baselib.R

class ColorPointRepository {

    /**
     * Reading either field before initDaos has run throws UninitializedPropertyAccessException.
     */
    private lateinit var colorPointDao: ColorPointDao
    private lateinit var colorMusicDao: ColorMusicDao

    companion object {
        /**
         * Created on the first request; every later call returns the same object.
         */
        private var instance: ColorPointRepository? = null
        fun getInstance(): ColorPointRepository? {
            if (instance == null) {
                instance = ColorPointRepository()
            }
            return instance
        }
    }

    fun initDaos(context: Context) {
        // The !! throws NullPointerException if the database getter yields null.
        colorPointDao = BleDeviceDatabase.getInstance(context)?.colorPointDao!!
        colorMusicDao = BleDeviceDatabase.getInstance(context)?.colorMusicDao!!
    }

    fun queryColorPoints(type: Int): Observable<List<ColorPoint>> {
        // The lambda runs once per subscription and only when subscribed, off the caller's thread;
        // an exception thrown by the DAO reaches the subscriber's onError.
        return Observable.create { emitter: ObservableEmitter<List<ColorPoint>> ->
            queryColorPointsAsync(emitter, type) }.subscribeOn(Schedulers.io())
    }

    private fun queryColorPointsAsync(emitter: ObservableEmitter<List<ColorPoint>>, type: Int) {
        val points = colorPointDao.queryByType(type)
        emitter.onNext(points)
        emitter.onComplete()
    }

    /**
     * Same pattern as queryColorPoints, with the DAO call written inline.
     */
    fun queryAll(): Observable<List<ColorPoint>> {
        return Observable.create { emitter: ObservableEmitter<List<ColorPoint>> ->
            emitter.onNext(colorPointDao.queryAll())
            emitter.onComplete() }.subscribeOn(Schedulers.io())
    }

    fun queryColorMusics(): Observable<List<ColorMusic>> {
        return Observable.create { emitter: ObservableEmitter<List<ColorMusic>> ->
            queryColorMusicsAsync(emitter) }.subscribeOn(Schedulers.io())
    }

    private fun queryColorMusicsAsync(emitter: ObservableEmitter<List<ColorMusic>>) {
        val points = colorMusicDao.queryAll()
        emitter.onNext(points)
        emitter.onComplete()
    }

    /**
     * The position is passed through unchanged as the group id to delete.
     */
    fun deleteColorPoint(position: Int): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            deleteColorPointAsync(position, emitter) }.subscribeOn(Schedulers.io())
    }

    /**
     * Deletes the points of the group at this position. true is emitted whether or not a row
     * matched.
     */
    private fun deleteColorPointAsync(position: Int, emitter: ObservableEmitter<Boolean>) {
        colorPointDao.deleteByGroupId(position)
        emitter.onNext(true)
        emitter.onComplete()
    }

    fun initColorData(context: Context): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            initColorDataAsync(context, emitter) }.subscribeOn(Schedulers.io())
    }

    private fun initColorDataAsync(context: Context, emitter: ObservableEmitter<Boolean>) {
        Logger.d("ColorPointRepository", "initColorData")
        // Each string in the dimmer_colors array is parsed and inserted as its own ColorMusic row
        // in array order, so an array of three entries gives three inserts.
        context.resources.getStringArray(R.array.dimmer_colors).forEachIndexed { index, value ->
            colorMusicDao.insert(ColorMusic().apply { colorValues = ColorParser.parseColor(value) })
        }
        // true is emitted only after every insert has returned.
        emitter.onNext(true)
        emitter.onComplete()
    }

    /**
     * The spread forwards the whole array, so a call with no arguments hands the DAO zero points
     * and still emits true.
     */
    fun insertColorPoints(vararg colorpoints: ColorPoint): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            insertColorPointsAsync(emitter, *colorpoints) }.subscribeOn(Schedulers.io())
    }

    private fun insertColorPointsAsync(emitter: ObservableEmitter<Boolean>, vararg colorpoints: ColorPoint) {
        Logger.d("ColorPointRepository", "insert")
        colorPointDao.insert(*colorpoints)
        emitter.onNext(true)
        emitter.onComplete()
    }

    fun updateColorMusics(vararg colorMusics: ColorMusic): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            updateColorMusicsAsync(emitter, *colorMusics) }.subscribeOn(Schedulers.io())
    }

    private fun updateColorMusicsAsync(emitter: ObservableEmitter<Boolean>,
                                       vararg colorMusics: ColorMusic) {
        Logger.d("ColorPointRepository", "update")
        // Only completion is reported; the number of rows changed is not passed on to the
        // subscriber.
        colorMusicDao.update(*colorMusics)
        emitter.onNext(true)
        emitter.onComplete()
    }
}
