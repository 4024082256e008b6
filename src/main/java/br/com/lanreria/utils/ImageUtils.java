package br.com.lanreria.utils;

import java.io.File;

/**
 * Apaga as pastas de cache de imagens.
 */
public class ImageUtils {

    /**
     * Apaga o arquivo ou a pasta do caminho, com tudo o que ela tem.
     */
    public void delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }
}
