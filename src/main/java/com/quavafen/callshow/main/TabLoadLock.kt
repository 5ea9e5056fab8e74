/*
 * Declares an empty class with no state or behavior of its own.
 */
package com.quavafen.callshow.main

class TabLoadLock
