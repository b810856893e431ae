/*
 * Static file helpers for reading text (whole files, the nth line, lines with a prefix), writing
 * and appending, copying streams, files and asset trees, deleting, creating directories and
 * splitting path names. Most File- and path-based operations first pass through
 * isStorageAccessible, which rejects paths under the external storage root while that storage is
 * not mounted and throws IllegalArgumentException for an empty path. Failures are mostly swallowed
 * and reported only through return values such as an empty string, false or null, while copyStream
 * and copyFile let IOException reach the caller. The reading helpers that take an InputStream or
 * Reader close it before returning, so the caller hands over ownership.
 */
package com.zennolix.libs.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 *
 * 提供文件读写、复制、移动、删除等常用文件操作。
 */
public class FileUtils {

    private static final String TAG = "FileUtil";

    /**
     * 备份文件后缀
     */
    public static final String BACKUP_SUFFIX = ".1";
    /**
     * 扩展名分隔符
     */
    public static final String EXTENSION_SEPARATOR = ".";
    /**
     * 缓冲区大小：8KB
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 从Assets目录读取文本文件
     *
     * 工作流程：
     *   1. 调用Context.getAssets().open打开文件
     *   2. 调用readStreamToString读取文件内容
     *   3. 异常捕获打印堆栈
     *
     * @param context Android上下文
     * @param path 文件路径（相对于assets目录）
     * @return 文件内容字符串，读取失败返回null
     */
    public static String readAssetText(Context context, String path) {
        try {
            // readStreamToString closes the asset stream, so it is not closed here.
            InputStream stream = context.getAssets().open(path);
            return readStreamToString(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取应用私有目录文件
     *
     * 工作流程：
     *   1. 调用Context.openFileInput打开私有文件
     *   2. 调用readStreamToString读取文件内容
     *   3. 异常捕获打印堆栈
     *
     * @param context Android上下文
     * @param fileName 文件名
     * @return 文件内容字符串，读取失败返回null
     */
    public static String readPrivateFile(Context context, String fileName) {
        try {
            // Only FileNotFoundException is caught; readStreamToString handles read errors itself
            // and closes the stream.
            InputStream stream = context.openFileInput(fileName);
            return readStreamToString(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件的第N行
     *
     * 工作流程：
     *   1. 检查存储可访问性
     *   2. 调用readNthLine按行读取
     *
     * @param file 目标文件
     * @param lineNum 目标行号（从1开始）
     * @return 目标行内容，读取失败返回空字符串
     */
    public static String readNthLine(File file, int lineNum) {
        String result = "";
        // The storage check runs first; for a path under unmounted external storage the result is
        // an empty string and the file is never opened.
        if (!isStorageAccessible(file.getAbsolutePath())) {
            return result;
        }
        if (file.exists()) {
            try {
                // The stream is closed by the InputStream overload; any failure, including opening
                // the file, is swallowed silently and leaves the empty result.
                result = readNthLine(new FileInputStream(file), lineNum);
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * 从输入流读取第N行
     *
     * 工作流程：
     *   1. 使用BufferedReader逐行读取
     *   2. 记录读取到第N行后返回
     *   3. 关闭流资源
     *
     * @param stream 输入流
     * @param line 目标行号（从1开始）
     * @return 目标行内容，读取失败返回空字符串
     */
    public static String readNthLine(InputStream stream, int line) {
        String result = "";
        // A null stream or a line number below 1 returns an empty string without reading, and in
        // that case the stream is not closed.
        if (stream == null || line < 1) {
            return result;
        }
        BufferedReader bufferedReader = null;
        int lineNum = line;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String lineStr = bufferedReader.readLine();
                if (lineStr == null) {
                    break;
                }
                lineNum--;
                if (lineNum == 0) {
                    result = lineStr;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped stream, in both the success and
            // error paths.
            FileUtils.closeQuietly(bufferedReader);
        }

        return result;
    }

    /**
     * 查找文件中第一个以指定前缀开头的行
     *
     * 工作流程：
     *   1. 检查存储可访问性
     *   2. 创建FileReader并调用findLineWithPrefix
     *
     * @param file 目标文件
     * @param prefix 行前缀
     * @return 匹配的行内容，查找失败返回空字符串
     */
    public static String findLineWithPrefix(File file, String prefix) {
        String result = "";
        if (!isStorageAccessible(file.getAbsolutePath())) {
            return result;
        }
        if (file.exists()) {
            try {
                result = findLineWithPrefix(new FileReader(file), prefix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从Reader中查找第一个以指定前缀开头的行
     *
     * 工作流程：
     *   1. 使用BufferedReader逐行读取
     *   2. 调用startsWith检查前缀匹配
     *   3. 匹配成功返回该行
     *
     * @param reader 输入Reader
     * @param prefix 行前缀
     * @return 匹配的行内容，查找失败返回空字符串
     */
    public static String findLineWithPrefix(Reader reader, String prefix) {
        String result = "";
        // A null reader or prefix returns an empty string without closing the reader.
        if (reader == null || prefix == null) {
            return result;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // An empty prefix matches any line, so the first line is returned; only the first
                // match counts.
                if (line.startsWith(prefix)) {
                    result = line;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bufferedReader);
        }

        return result;
    }

    /**
     * 查找文件中第一个以指定前缀开头的行（路径版）
     *
     * @param filePathName 文件路径名
     * @param prefix 行前缀
     * @return 匹配的行内容，查找失败返回空字符串
     */
    public static String findLineWithPrefix(String filePathName, String prefix) {
        // The empty check comes before isStorageAccessible, which would otherwise throw for an
        // empty path.
        if (TextUtils.isEmpty(filePathName) || !isStorageAccessible(filePathName)) {
            return "";
        }
        String result = "";
        if (!TextUtils.isEmpty(filePathName)) {
            File f = new File(filePathName);
            if (f.exists()) {
                try {
                    result = findLineWithPrefix(new FileReader(f), prefix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 递归删除文件或目录
     */
    private static void deleteRecursively(File file) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory. Return values of delete are ignored; deletePath checks the outcome
        // afterwards.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed; the directory is then
            // deleted directly, which fails if it still has contents.
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File file2 : files) {
                    deleteRecursively(file2);
                }
                file.delete();
            }
        }
    }

    /**
     * 删除目录或文件（递归删除）
     *
     * 工作流程：
     *   1. 检查文件是否存在
     *   2. 调用deleteRecursively递归删除
     *
     * @param filePathName 删除目录或文件路径
     * @return true=删除成功，false=删除失败
     */
    public static boolean deletePath(String filePathName) {
        if (filePathName == null || filePathName.length() == 0) {
            return false;
        }
        try {
            File file = new File(filePathName);
            if (file.exists()) {
                deleteRecursively(file);
            }
            // Success is judged by whether the path still exists, so a path that never existed
            // also returns true.
            return !file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入字符串到文件
     *
     * 工作流程：
     *   1. 将字符串转换为字节数组
     *   2. 调用writeBytes写入文件
     *
     * @param content 待写入字符串
     * @param targetFile 目标文件路径
     * @return true=写入成功，false=写入失败
     */
    public static boolean writeString(String content, File targetFile) {
        // A null content returns true without touching the file; otherwise the default charset
        // encodes the text.
        return content == null || writeBytes(content.getBytes(), targetFile);
    }

    /**
     * 写入字节数组到文件
     *
     * 工作流程：
     *   1. 检查存储可访问性
     *   2. 创建FileOutputStream写入文件
     *   3. 关闭流资源
     *
     * @param bytes 待写入字节
     * @param targetFile 目标文件路径
     * @return true=写入成功，false=写入失败
     */
    public static boolean writeBytes(byte[] bytes, File targetFile) {
        FileOutputStream fileOutputStream = null;
        // Null bytes count as success and the file is left untouched.
        if (bytes == null) {
            return true;
        }
        if (!isStorageAccessible(targetFile.getAbsolutePath())) {
            return false;
        }
        try {
            // A non-append FileOutputStream truncates any existing file before writing.
            fileOutputStream = new FileOutputStream(targetFile);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * 写入字符串到应用私有目录文件
     *
     * @param context Android上下文
     * @param fileName 文件名
     * @param content 写入内容
     * @return true=写入成功，false=写入失败
     */
    public static boolean writePrivateFile(Context context, String fileName, String content) {
        BufferedOutputStream outputStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so an existing file of that name is replaced, not
            // appended to.
            outputStream = new BufferedOutputStream(context.openFileOutput(fileName, 0));
            outputStream.write(content.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            // Failures, including a null content, return false without logging; the finally block
            // still closes the stream.
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 追加内容到文件末尾
     *
     * 工作流程：
     *   1. 检查存储可访问性
     *   2. 创建FileWriter（append模式）写入内容
     *
     * @param filePathName 文件路径
     * @param content 追加内容
     */
    public static void appendToFile(String filePathName, String content) {
        // This check throws IllegalArgumentException for a null or empty path instead of returning
        // quietly.
        if (!isStorageAccessible(filePathName)) {
            return;
        }
        FileWriter writer = null;
        try {
            // The true flag opens the file in append mode and creates it if missing.
            writer = new FileWriter(filePathName, true);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            Logger.logException(TAG, e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * 检查存储是否可访问
     *
     * 工作流程：
     *   1. 检查路径是否在外部存储目录
     *   2. 如果是，检查MEDIA_MOUNTED状态
     *   3. 非外部存储路径直接返回true
     *
     * @param filePathName 文件路径
     * @return true=可访问，false=不可访问
     */
    private static boolean isStorageAccessible(String filePathName) {
        if (TextUtils.isEmpty(filePathName)) {
            throw new IllegalArgumentException("File Path is Empty");
        }
        // Only paths beginning with the external storage root depend on the storage state, which
        // must equal "mounted"; any other path, such as one under the app's internal data
        // directory, is accepted without checking.
        return !filePathName.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                || "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * 读取输入流内容为字符串
     *
     * 工作流程：
     *   1. 使用BufferedReader逐行读取
     *   2. 追加换行符到StringBuilder
     *   3. 关闭流资源
     *
     * @param inputStream 输入流
     * @return 文件内容字符串
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder strBuilder = new StringBuilder();
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // A newline is added after every line, including the last, so a stream holding
                    // "a" then "b" without a final newline becomes "a\nb\n", and "\r\n" endings
                    // become "\n".
                    strBuilder.append(line);
                    strBuilder.append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a read error the partial text is discarded, so callers get an empty string
                // rather than a truncated one.
                strBuilder.setLength(0);
            } finally {
                FileUtils.closeQuietly(reader);
            }
            return strBuilder.toString();
        }
        return "";
    }

    /**
     * 读取文件内容为字符串
     *
     * @param file 目标文件
     * @return 文件内容字符串
     */
    public static String readFileToString(File file) {
        if (!isStorageAccessible(file.getAbsolutePath())) {
            return "";
        }
        if (file.exists()) {
            try {
                // A file that does not exist or cannot be opened yields an empty string, the same
                // as an empty file.
                return readStreamToString(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 读取文件内容为字符串（路径版）
     *
     * @param filePathName 文件路径名
     * @return 文件内容字符串
     */
    public static String readFileToString(String filePathName) {
        if (!TextUtils.isEmpty(filePathName)) {
            return readFileToString(new File(filePathName));
        }
        return "";
    }

    /**
     * 安静关闭Closeable资源
     *
     * 工作流程：
     *   1. 检查流是否为null
     *   2. 调用close，捕获并打印异常
     *
     * @param closeable Closeable资源
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件第一行
     *
     * @param file 目标文件
     * @return 第一行内容
     */
    public static String readFirstLine(File file) {
        return readNthLine(file, 1);
    }

    /**
     * 读取输入流第一行
     *
     * @param stream 输入流
     * @return 第一行内容
     */
    public static String readFirstLine(InputStream stream) {
        return readNthLine(stream, 1);
    }

    /**
     * 读取文件第一行（路径版）
     *
     * @param pathName 文件路径名
     * @return 第一行内容
     */
    public static String readFirstLine(String pathName) {
        if (!TextUtils.isEmpty(pathName)) {
            return readNthLine(new File(pathName), 1);
        }
        return "";
    }

    /**
     * 流复制
     *
     * 工作流程：
     *   1. 若size<0，循环读取直到EOF
     *   2. 否则按剩余大小读取，达到指定大小后停止
     *   3. 最后flush输出流
     *
     * @param input 输入流
     * @param output 输出流
     * @param size 复制大小，-1表示全部
     * @throws IOException IO异常
     */
    public static void copyStream(InputStream input, OutputStream output, long size) throws IOException {
        // A negative size copies until EOF. Neither stream is closed here; the caller owns both.
        if (size < 0) {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } else {
            byte[] buffer = new byte[BUFFER_SIZE];
            // The first read is capped at the smaller of size and the buffer; for size 0 this
            // reads 0 bytes, the check below sees 0 <= 0, and the loop ends after writing nothing.
            int minDataSize = Math.min((int) size, BUFFER_SIZE);
            while (true) {
                int read = input.read(buffer, 0, minDataSize);
                if (read == -1) {
                    break;
                }
                // Stops once the remaining size fits in this read. Example with size 10000: the
                // first read takes up to 8192 bytes, leaving 1808; the next read is capped at
                // 1808, and once it returns all 1808 they are written and the loop ends.
                if (size <= read) {
                    output.write(buffer, 0, (int) size);
                    break;
                }
                output.write(buffer, 0, read);
                size -= read;
                minDataSize = (int) Math.min(size, BUFFER_SIZE);
            }
        }
        // The output is flushed on both paths, including when EOF comes before size bytes were
        // copied.
        output.flush();
    }

    /**
     * 复制文件到目标目录并重命名
     *
     * 工作流程：
     *   1. 检查源文件是否存在
     *   2. 创建目标目录
     *   3. 创建输入/输出流，循环复制
     *   4. 关闭流资源
     *
     * @param oldPathName 原始文件路径名
     * @param newPathName 新的文件路径名
     * @param basePathName 目标基础路径
     * @param extension 目标文件扩展名
     * @return 复制后的目标文件，复制失败返回null
     */
    public static File copyFileTo(String oldPathName, String newPathName, String basePathName, String extension) {
        if (oldPathName == null || oldPathName.length() == 0) {
            return null;
        }
        InputStream input = null;
        FileOutputStream output = null;
        try {
            File ff = new File(oldPathName);
            // A missing source returns null before any directory is created.
            if (!ff.exists()) {
                return null;
            }
            // newPathName is the target directory; mkdirs is called only when it is missing, and
            // its result is not checked.
            File dir = new File(newPathName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The extension is joined verbatim, so it must carry its own dot: base "a" with ".txt"
            // gives "a.txt".
            String newName = basePathName + extension;
            File newFile = new File(newPathName, newName);
            input = new FileInputStream(ff);
            // An existing target file is truncated and overwritten.
            output = new FileOutputStream(newFile);
            byte[] b = new byte[4096];
            while (true) {
                int i = input.read(b);
                if (i == -1) {
                    break;
                }
                output.write(b, 0, i);
            }
            output.flush();
            input.close();
            output.close();
            return newFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * 复制文件
     *
     * 工作流程：
     *   1. 检查源文件和目标文件存储可访问性
     *   2. 创建输入/输出流
     *   3. 调用copyStream复制内容
     *   4. finally块关闭流
     *
     * @param src 源文件
     * @param target 目标文件
     * @throws IOException IO异常
     */
    public static void copyFile(File src, File target) throws IOException {
        // If either path lies under unmounted external storage the method returns without copying
        // or throwing, so the caller cannot tell this apart from success.
        if (!isStorageAccessible(src.getAbsolutePath())) {
            return;
        }
        if (!isStorageAccessible(target.getAbsolutePath())) {
            return;
        }
        // The input is opened outside the try, so a missing source throws FileNotFoundException
        // directly; once it is open, the finally block closes it even if opening the output fails.
        InputStream input = new FileInputStream(src);
        OutputStream output = null;
        try {
            output = new FileOutputStream(target);
            copyStream(input, output, -1);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * 从Assets复制文件到目标目录
     *
     * 工作流程：
     *   1. 列出assets目录下的文件
     *   2. 若为文件，直接复制；若为目录，递归创建并复制
     *   3. 使用1KB大小的缓冲区读取
     *
     * @param context Android上下文
     * @param oldPath Assets原始路径
     * @param newPath 目标文件路径
     * @return true=复制成功，false=复制失败
     */
    public static boolean copyAssets(Context context, String oldPath, String newPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // AssetManager.list returns an empty array for a file, so an empty listing is treated
            // as a single file to copy; a path that does not exist then fails in open and returns
            // false.
            if (fileNames.length <= 0) {
                is = context.getAssets().open(oldPath);
                fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            } else {
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    // Each child is copied by a recursive call that opens and closes its own
                    // streams, and the walk stops at the first failure and returns false.
                    if (!copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * 清空目录下所有文件
     *
     * 工作流程：
     *   1. 检查存储可访问性
     *   2. 遍历目录文件
     *   3. 若为目录，递归清空后删除
     *   4. 若为文件，直接删除
     *
     * @param dir 目标目录
     */
    public static void clearDirectory(File dir) {
        if (!isStorageAccessible(dir.getAbsolutePath())) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first so that deleteFile can remove it. The directory
            // passed in is kept, and failed deletions are ignored.
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            deleteFile(file);
        }
    }

    /**
     * 删除文件
     *
     * @param file 目标文件
     * @return true=删除成功/文件不存在，false=删除失败/存储不可访问
     */
    public static boolean deleteFile(File file) {
        if (!isStorageAccessible(file.getAbsolutePath())) {
            return false;
        }
        // A missing file counts as deleted and returns true.
        return !file.exists() || file.delete();
    }

    /**
     * 获取文件的父路径
     *
     * 工作流程：
     *   1. 检查文件是否存在且为文件
     *   2. 返回File.getParent
     *
     * @param pathName 文件路径名
     * @return 父路径，获取失败返回空字符串
     */
    public static String getParentPath(String pathName) {
        pathName = pathName.trim();

        File file = new File(pathName);
        // Directories and missing paths give an empty string; an existing bare file name such as
        // "a.txt" has no parent, and getParent returns null.
        if (file.exists() && file.isFile()) {
            return file.getParent();
        }

        return "";
    }

    /**
     * 获取文件扩展名（不含"."）
     *
     * @param pathName 文件路径名
     * @return 扩展名，没有扩展名返回空字符串
     */
    public static String getFileExtension(String pathName) {
        pathName = pathName.trim();

        int dotIndex = pathName.lastIndexOf(EXTENSION_SEPARATOR);
        // The extension excludes the dot: "photo.jpg" gives "jpg", "archive.tar.gz" gives "gz",
        // and a name with no dot gives an empty string.
        return dotIndex != -1 ? pathName.substring(dotIndex + 1) : "";
    }

    /**
     * 获取文件基础名称（去除扩展名）
     *
     * 工作流程：
     *   1. 获取文件名并截取到最后一个"."之前
     *   2. 若结果仍包含"."，递归处理
     *
     * @param filePath 文件路径
     * @return 基础名称
     */
    public static String getBaseName(String filePath) {
        String fileName = new File(filePath).getName();
        // Only the last path segment is examined, so dots in directory names are ignored.
        int lastDotIndex = fileName.lastIndexOf(EXTENSION_SEPARATOR);
        if (lastDotIndex == -1) {
            return fileName;
        }
        String maybeBaseName = fileName.substring(0, lastDotIndex);
        // Any remaining dot triggers another pass, so everything from the first dot is removed:
        // "a.tar.gz" becomes "a.tar", then "a". A name such as ".profile" yields an empty string.
        if (maybeBaseName.contains(EXTENSION_SEPARATOR)) {
            return getBaseName(maybeBaseName);
        }
        return fileName.substring(0, lastDotIndex);
    }

    /**
     * 获取文件名
     *
     * @param pathName 文件路径名
     * @return 文件名
     */
    public static String getFileName(String pathName) {
        pathName = pathName.trim();

        File file = new File(pathName);
        if (file.exists() && file.isFile()) {
            return file.getName();
        }

        return "";
    }

    /**
     * 获取文件真实扩展名（去除.1备份后缀）
     *
     * @param pathName 文件路径名
     * @return 文件真实扩展名
     */
    public static String getRealExtension(String pathName) {
        pathName = pathName.trim();

        int dotIndex = pathName.lastIndexOf(EXTENSION_SEPARATOR);
        String fileExtension = dotIndex != -1 ? pathName.substring(dotIndex) : "";
        // The result keeps its leading dot, and backup suffixes are removed repeatedly:
        // "app.apk.1" recurses on "app.apk" and returns ".apk", while "a.1.1" ends as an empty
        // string.
        if (BACKUP_SUFFIX.equals(fileExtension)) {
            return getRealExtension(pathName.substring(0, dotIndex));
        }
        return fileExtension;
    }

    /**
     * 创建目录
     *
     * @param path 目录对象
     * @return true=创建成功，false=目录已存在/创建失败/存储不可访问
     */
    public static boolean makeDirectory(File path) {
        if (!isStorageAccessible(path.getAbsolutePath())) {
            return false;
        }
        // An existing directory returns false, so false does not mean the directory is absent.
        return !path.exists() && path.mkdirs();
    }

    /**
     * 创建目录（路径版）
     *
     * @param dirPath 目录路径名
     * @return true=创建成功，false=路径为空/目录已存在/创建失败/存储不可访问
     */
    public static boolean makeDirectory(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && makeDirectory(new File(dirPath));
    }

    /**
     * 确保目录存在
     *
     * @param directory 目录对象
     * @return 目录对象
     */
    public static File ensureDirectory(File directory) {
        if (!isStorageAccessible(directory.getAbsolutePath())) {
            return null;
        }
        // The mkdirs result is not checked, so the returned File may not exist; null comes only
        // from an empty path or from unmounted external storage.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * 确保目录存在（路径版）
     *
     * @param path 目录路径
     * @return 目录对象
     */
    public static File ensureDirectory(String path) {
        return !TextUtils.isEmpty(path) ? ensureDirectory(new File(path)) : null;
    }

    /**
     * 移动文件到目标目录
     *
     * 工作流程：
     *   1. 检查源文件和目标路径是否为空
     *   2. 创建目标File并检查父目录是否存在，不存在则创建
     *   3. 若目标文件已存在，先删除旧文件
     *   4. 调用File.renameTo执行移动操作并记录结果
     *   5. 返回目标文件
     *
     * @param oldPathName 源文件路径名
     * @param newPathName 目标文件路径名
     * @param basePathName 根文件名(不含扩展名)
     * @param extension 目标文件扩展名
     * @return 目标文件，发生异常返回null
     */
    public static File moveFile(String oldPathName, String newPathName, String basePathName, String extension) {
        if (oldPathName == null || oldPathName.length() == 0) {
            return null;
        }

        if (newPathName == null || newPathName.length() == 0) {
            return null;
        }

        try {
            File oldFile = new File(oldPathName);
            // newPathName is the target directory and the file name is basePathName + extension,
            // joined verbatim.
            File newFile = new File(newPathName, basePathName + extension);
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }

            // An existing target is removed through deletePath, which deletes recursively, so a
            // directory at that name is removed too.
            if (newFile.exists()) {
                deletePath(newFile.getAbsolutePath());
            }

            // renameTo can fail, for example across file systems; the result is only logged.
            boolean success = oldFile.renameTo(newFile);

            Logger.logMessage(TAG, "----" + oldFile.getAbsolutePath() + " ----"
                    + newFile.getAbsolutePath() + "----" + success + " -------" + newFile.exists());
            // The target File is returned even when the rename failed, so callers must check
            // exists to confirm the move.
            return newFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取所有以指定前缀开头的行
     *
     * @param filePath 文件路径
     * @param prefix 行前缀
     * @return 匹配的行列表
     */
    public static List<String> readLinesStartingWith(String filePath, String prefix) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(filePath) || !isStorageAccessible(filePath)) {
            return result;
        }
        // An empty prefix returns an empty list, unlike findLineWithPrefix, where an empty prefix
        // matches the first line.
        if (TextUtils.isEmpty(filePath)
                || TextUtils.isEmpty(prefix)) {
            return result;
        }
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String lineStr = bufferedReader.readLine();
                    if (lineStr == null) {
                        break;
                    }
                    // All matching lines are collected in file order; a read error keeps the lines
                    // gathered up to that point.
                    if (lineStr.startsWith(prefix)) {
                        result.add(lineStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(bufferedReader);
            }
        }
        return result;
    }
}
