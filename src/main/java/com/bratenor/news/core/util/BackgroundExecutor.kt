/*
 * Lazily builds one shared pool with 5 core threads, where extra threads idle for 60 seconds end;
 * tasks beyond busy threads wait in an unbounded queue, and execute2 drops tasks after shutdown.
 */
package com.bratenor.news.core.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object BackgroundExecutor {

    private val executor : Lazy<ExecutorService> =  lazy {
        ThreadPoolExecutor(
            5, 10, 60, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    fun getExecutor(): ExecutorService {
        return executor.value
    }

    fun execute2(runnable: Runnable) {
        if (!getExecutor().isShutdown) {
            getExecutor().execute(runnable)
        }
    }
}
