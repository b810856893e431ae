/*
 * Holds fixed paths, MediaStore-style column names and file-name markers for the album, plus
 * helpers that format byte counts, pass strings through DesUtils encryption and decryption, and
 * reverse-search extensionMap. SDCard_0 is computed lazily on first read. The other path values
 * call FileSizeUtils.getSdCardPath once, when AlbumConst is first touched, and derive from one
 * another in declaration order.
 */
package com.zennolix.march.utils.statics

import com.zennolix.march.utils.DesUtils
import com.zennolix.march.utils.FileSizeUtils
import java.io.File

/**
*内容:相册静态常量
*/
object  AlbumConst {
    // 获取存储卡的根目录
    val SDCard_0: String by lazy {
        // Evaluated on first access only, whereas storageRoot and fixedDir query the card path as
        // soon as the object initializes.
        FileSizeUtils.getSdCardPath()
    }
    //数据库查询字段
    const val bucketIdColumn = "bucket_id"
    const val countColumn = "count"
    const val bucketDisplayNameColumn = "bucket_display_name"
    const val durationColumn = "duration"
    const val emptyValue = ""
    //相机文件夹名
    const val cameraFolderName = "Camera"
    //回收站文件夹名
    const val trashFolderName = "Trash"
    //隐藏文件后缀
    const val hiddenFileSuffix = ".1"
    //nomedia
    const val nomediaFileName = ".nomedia"
    //video
    const val videoSuffix = ".video"
    /**
     * Private, but reaches callers through fixedDir and the hiddenNames list.
     */
    private const val fixedFolderName = "fixed"
    const val emptyText = ""
    const val plusSign = "+"
    /**
     * Object properties initialize top to bottom, so this must stay above cameraDir, trashDir and
     * nomediaDir; moved below them, they would read it before it is set.
     */
    val storageRoot = FileSizeUtils.getSdCardPath() + File.separator + emptyText
    val cameraDir = storageRoot + File.separator + cameraFolderName
    val trashDir = storageRoot+File.separator+trashFolderName
    val nomediaDir = storageRoot+File.separator+nomediaFileName
    /**
     * Three markers: the nomedia file name, the video suffix and the fixed folder name.
     */
    val hiddenNames = listOf(nomediaFileName,videoSuffix,fixedFolderName)

    /**
     * Builds its path from a fresh getSdCardPath call rather than from storageRoot.
     */
    val fixedDir = FileSizeUtils.getSdCardPath() + File.separator + fixedFolderName
    /**
     * mapOf keeps insertion order, and a repeated key keeps only its last value, so the repeated
     * keys here collapse into a single entry.
     */
    val extensionMap = mapOf(
        ".jpg" to emptyText,
        emptyText to emptyText,
        ".bmp" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".ogg" to emptyText,
        emptyText to emptyText,
        ".rec" to emptyText,
        emptyText to emptyText,
        ".midi" to emptyText,
        ".act" to emptyText,
        ".ico" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".mkv" to emptyText,
        ".html" to emptyText,
        ".png" to emptyText,
        emptyText to emptyText,
        ".raw" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".doc" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".exif" to emptyText,
        emptyText to emptyText,
        ".gif" to emptyText,
        ".aiff" to emptyText,
        emptyText to emptyText,
        ".flac" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".flic" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".avi" to emptyText,
        ".jpeg" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".svg" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".heic" to emptyText,
        ".wav" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        ".txt" to emptyText,
        emptyText to emptyText,
        ".pdf" to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
        emptyText to emptyText,
    )

    // 格式化文件大小
    fun formatFileSize(size: Long): String? {
        // Binary units: megaByte is 1,048,576 and gigaByte is 1024 × 1,048,576 = 1,073,741,824.
        val kiloByte: Long = 1024
        val megaByte: Long = kiloByte * 1024
        val gigaByte = kiloByte * megaByte
        return when {
            size >= gigaByte -> String.format(emptyText, size.toFloat() / gigaByte)
            size >= megaByte -> {
                val mbValue = size.toFloat() / megaByte
                if (mbValue > 100) {
                    String.format(emptyText, mbValue)
                } else {
                    String.format(emptyText, mbValue)
                }
            }
            // Unlike the >= checks above, this one is strict. A size of exactly 1024 drops to the
            // else branch and formats the raw Long, while 1536 gives kbValue 1.5 and lands here.
            size > kiloByte -> {
                val kbValue = size.toFloat() / kiloByte
                if (kbValue > 100) {
                    String.format(emptyText, kbValue)
                } else {
                    String.format(emptyText, kbValue)
                }
            }
            else -> String.format(emptyText, size)
        }
    }


    //解码
    @Throws(Exception::class)
    fun decrypt2(encodeStr:String):String{
        // Delegates to DesUtils with a fixed key argument; @Throws lets Java callers see any
        // exception it raises.
        return DesUtils.decrypt(encodeStr,"")
    }

    //加密
    @Throws(Exception::class)
    fun encrypt2(data:String):String{
        // Mirror of decrypt2, using the same fixed key argument.
        return DesUtils.encrypt(data,"")
    }

    //反向找key
    fun findKeyByValue(value: String):String {
        // Walks entries in insertion order and returns the first key whose value matches.
        for ((key, mapValue) in extensionMap) {
            if (mapValue == value) {
                return key
            }
        }
        // When no value matches, the input itself comes back, so "abc" with no match yields "abc".
        return value
    }

}
