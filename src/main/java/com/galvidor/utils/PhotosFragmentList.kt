/*
 * Holds one photo entry: id, optional file, date text and optional notification id.
 */
package com.galvidor.utils

import java.io.File

data class PhotosFragmentList(val id: Int, var name: File?, var date: String, var notificationId: Int?)
