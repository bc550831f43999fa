package x1;

import cn.hutool.core.util.ZipUtil;

import java.io.File;

/**
 * 替身：解压工具，交给 hutool 的 ZipUtil 完成。
 */
public class g0_2 {
    /**
     * 解压
     *
     * @param zipFilePath  压缩包路径
     * @param unzipDirPath 解压目录
     * @return 解压目录
     */
    public static File d(String zipFilePath, String unzipDirPath) {
        return ZipUtil.unzip(zipFilePath, unzipDirPath);
    }
}
