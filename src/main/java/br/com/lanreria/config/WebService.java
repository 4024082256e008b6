package br.com.lanreria.config;

public class WebService {
    /**
     * The system property lanreria.server (such as http://127.0.0.1:8080/) points every address
     * below at one server, the stand-in of stubs/; without it the real addresses stand.
     */
    private static final String SERVER = System.getProperty("lanreria.server");

    // Caminho Base
    public static final String URL_BASE = server("https://service.example/") + "api-v1/";
    /**
     * Endpoints are built on URL_BASE, which ends in a slash so names append directly.
     */
    public static final String URL_LOGIN = URL_BASE + "authorize";
    public static final String URL_FORGOT = URL_BASE + "forgot";
    // Servidor que AndroidUtils.isServerOK() testa
    public static final String URL_SERVER = server("https://api.server.example/") + "api-v1/";
    // LMS: ambientes, cursos, conteudos e agenda
    public static final String URL_LMS = server("https://lms.example/");

    private static String server(String address) {
        return SERVER != null ? SERVER : address;
    }
}
