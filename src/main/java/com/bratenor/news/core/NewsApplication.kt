/*
 * Declares NewsApplication, which adds no members and inherits everything from
 * ActiveTimeApplication.
 */
package com.bratenor.news.core

import app.config.ActiveTimeApplication

class NewsApplication : ActiveTimeApplication()
