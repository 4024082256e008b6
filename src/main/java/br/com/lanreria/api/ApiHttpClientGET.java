package br.com.lanreria.api;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiHttpClientGET {

    /**
     * Faz uma requisicao GET ao servidor e retorna a resposta
     * @param url Caminho do servidor
     * @return o valor que veio do servidor
     */
    public String doGetRequest( String url ) throws IOException {

        // Stays empty only if the call completes without a body string; network failures propagate
        // as IOException instead.
        String retornoGet = "";
        Request request;

        // A new client per call shares no connection pool or cache with other requests.
        OkHttpClient client = new OkHttpClient();
        request = new Request.Builder()
                .url( url )
                .build();

        // try-with-resources closes the response, releasing its connection even when reading the
        // body throws.
        try ( Response response = client.newCall( request ).execute() ) {
            // The body can be read only once, so it is consumed straight into a String here.
            retornoGet = response.body().string();
        }
        return retornoGet;
    }
}
