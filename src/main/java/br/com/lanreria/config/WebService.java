package br.com.lanreria.config;

public class WebService {
    // Caminho Base
    public static final String URL_BASE = "https://service.example/api-v1/";
    /**
     * Endpoints are built on URL_BASE, which ends in a slash so names append directly.
     */
    public static final String URL_LOGIN = URL_BASE + "authorize";
    public static final String URL_FORGOT = URL_BASE + "forgot";
}
