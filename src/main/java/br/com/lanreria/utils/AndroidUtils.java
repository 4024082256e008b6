package br.com.lanreria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.lanreria.R;
import br.com.lanreria.config.WebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe AndroidUtils - tem funcoes uteis para android
 *
 */
public class AndroidUtils {

    // tag deste app, sera utilizada em suas classes
    protected static final String TAG = AndroidUtils.class.getSimpleName();

    /**
     * Metodo que verifica se a conexao com rede esta disponivel
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // conectividade
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return false;
        }
        NetworkInfo[] info = conMgr.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // True as soon as any interface reports CONNECTED. A null manager or a null array
                // means no network.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    // verifica se o servidor esta ok
    public static boolean isServerOK() {
        try {
            // Only the TCP/TLS connection is opened; no request is sent and the HTTP status is
            // never checked. Any failure, not just a timeout, returns false.
            URL url = new URL(WebService.URL_SERVER);
            UtilLog.LOGD(TAG, "opening connection");
            URLConnection urlc  = url.openConnection();
            urlc.setConnectTimeout(1000 * 60 * 1);  // 1 minuto
            urlc.connect();
            UtilLog.LOGD(TAG, "connected");
            return true;
        } catch(Exception e) {
            UtilLog.LOGE(TAG, "timeout " + e);
            return false;
        }
    }

    // com parametro
    public static boolean isServerOK(String paramServerUrl) {
        try {
            // A malformed URL falls into the same catch and returns false.
            URL url = new URL(paramServerUrl);
            UtilLog.LOGD(TAG, "opening connection");
            URLConnection urlc = url.openConnection();
            urlc.setConnectTimeout(1000 * 60 * 1);  // 1 minuto
            urlc.connect();
            UtilLog.LOGD(TAG, "connected");
            return true;
        } catch(Exception e) {
            UtilLog.LOGE(TAG, "timeout " + e);
            return false;
        }
    }

    /**
     * Alerta simples
     *
     * @param context
     * @param idString
     */
    public static void alertDialog(final Context context, int idString) {
        try {
            AlertDialog alerta = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(idString).create();

            // The button has no action, so pressing it only dismisses the dialog. Any exception,
            // such as an invalid context, is logged rather than thrown.
            alerta.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            // mostra
            alerta.show();
        }
        catch(Exception ex) {
            UtilLog.LOGE(TAG, ex.getMessage(), ex);
        }
    }

    // com msg de string
    public static void alertDialog(final Context context, String messageString) {
        try {
            AlertDialog alerta = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(messageString).create();

            alerta.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            // mostra
            alerta.show();
        }
        catch(Exception ex) {
            UtilLog.LOGE(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Alerta simples com finish
     *
     * @param context
     * @param messageString
     */
    public static void alertDialogAndFinish(final Activity context, String messageString) {
        try {
            AlertDialog alerta = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(messageString).create();

            alerta.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity closes only when OK is pressed, not when the dialog is
                        // shown.
                        context.finish();
                    }
                });

            // mostra
            alerta.show();
        }
        catch(Exception ex) {
            UtilLog.LOGE(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Valida email com regex (expressao regular)
     * @param strToValidate
     * @return
     */
    public static boolean isEmailValid(final String strToValidate) {
        // ? - 0 ou 1
        // * - nenhum ou mais
        // + - 1 ou mais
        // [\\w\\.-]+ - letra de palavra, caracter especial ponto ou menos
        // ([\\w\\-]+\\.)+ - 1 ou mais grupos de letras de palavra ou menos seguidos de ponto
        // [A-Z]{2,} - 2 letras ou mais (sem diferenciar maiusculas de minusculas)
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // CASE_INSENSITIVE lets [A-Z]{2,} accept lowercase top-level domains.
        return Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE).matcher(strToValidate).matches();
    }

    /**
     * Metodo que popula um OBJETO json com uma url
     * @param paramUrl
     * @return
     */
    public static JSONObject getJSON(String paramUrl){
        // resultado
        JSONObject jResult = null;

        // Every failure path ends in a null return, never an exception. Callers must check for
        // null, which covers a missing network, a non-JSON body and a body holding an array.
        InputStream iStream = null;
        String result = "";
        // retorno de http
        HttpResponse httpResponse;
        try{
            // define a conexao com timeout de 60 segundos
            HttpParams prm = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(prm, 60000);  // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setSoTimeout(prm, 60000);  // Set the default socket timeout (SO_TIMEOUT) in milliseconds.

            // Send GET request
            DefaultHttpClient httpClient = new DefaultHttpClient(prm);
            HttpGet httpGet = new HttpGet(paramUrl);

            // faz a requisicao
            httpResponse = httpClient.execute(httpGet);

            // recebe a resposta
            HttpEntity httpEntity = httpResponse.getEntity();

            // convertendo a resposta em String
            iStream = httpEntity.getContent();
        }
        catch(Exception e){
            UtilLog.LOGE(TAG, "Erro de conn Http " + e);
        }

        try{
            // If the request failed, iStream is still null here, so the reader throws, the error
            // is logged and result stays empty. The empty string then fails JSON parsing and the
            // method returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, StandardCharsets.UTF_8), 8);
            // le a string
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, including the last one. JSON parsing ignores
                // this, but result never equals the raw body exactly.
                sb.append(line + "\n");
            }
            // The stream is closed only when reading finishes; if readLine throws first, it is
            // left open.
            iStream.close();

            // guarda a String
            result = sb.toString();
        }
        catch(Exception e){
            UtilLog.LOGE(TAG, "Erro de conversao " + e);
        }

        try{
            // convertendo a String para json
            jResult = new JSONObject(result);
        }
        catch(JSONException e){
            UtilLog.LOGE(TAG, "Erro de parser " + e);
        }

        // retorna
        return jResult;
    }

    /**
     * Metodo que popula um ARRAY de OBJETO json com uma url de servico json array
     * @param paramUrl
     * @return
     */
    public static JSONArray getJSONArray(String paramUrl){
        // resultado
        JSONArray jResult = null;

        // Same flow as getJSON, but the body must be a JSON array. An object body, a failed
        // request or an empty body all return null.
        InputStream iStream = null;
        String result = "";
        // retorno de http
        HttpResponse httpResponse;
        try{
            // define a conexao com timeout de 60 segundos
            HttpParams prm = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(prm, 60000);  // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setSoTimeout(prm, 60000);  // Set the default socket timeout (SO_TIMEOUT) in milliseconds.

            // Send GET request
            DefaultHttpClient httpClient = new DefaultHttpClient(prm);
            HttpGet httpGet = new HttpGet(paramUrl);

            // faz a requisicao
            httpResponse = httpClient.execute(httpGet);

            // recebe a resposta
            HttpEntity httpEntity = httpResponse.getEntity();

            // convertendo a resposta em String
            iStream = httpEntity.getContent();
        }
        catch(Exception e){
            UtilLog.LOGE(TAG, "Erro de conn Http " + e);
        }

        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, StandardCharsets.UTF_8), 8);
            // le a string
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            iStream.close();

            // guarda a String
            result = sb.toString();
        }
        catch(Exception e){
            UtilLog.LOGE(TAG, "Erro de conversao " + e);
        }

        try{
            // convertendo a String para json
            jResult = new JSONArray(result);
        }
        catch(JSONException e){
            UtilLog.LOGE(TAG, "Erro de parser " + e);
        }

        // retorna
        return jResult;
    }

    /**
     * Converte String para int
     * @param paramStr
     * @return
     */
    public static int string2Int(String paramStr) {
        int num = 0;
        try
        {
            // Null or non-numeric input yields 0, which cannot be told apart from a real "0".
            num = Integer.parseInt(paramStr);
        }
        catch(NumberFormatException e)
        {
            UtilLog.LOGE(TAG, "Erro String2Int - " + e);
            num = 0;
        }
        return num;
    }

    /**
     * Converte String para long
     * @param paramStr
     * @return
     */
    public static long string2Long(String paramStr) {
        long num = 0;
        try
        {
            // Null or non-numeric input yields 0.
            num = Long.parseLong(paramStr);
        }
        catch(NumberFormatException e)
        {
            UtilLog.LOGE(TAG, "Erro String2Long - " + e);
            num = 0;
        }
        return num;
    }

    /**
     * Converte String para double
     * @param paramStr
     * @return
     */
    public static double string2Double(String paramStr) {
        double num = 0;
        try
        {
            // Invalid input yields 0. A null argument makes parseDouble throw
            // NullPointerException, which this catch does not handle.
            num = Double.parseDouble(paramStr);
        }
        catch(NumberFormatException e)
        {
            UtilLog.LOGE(TAG, "Erro string2Double - " + e);
            num = 0;
        }
        return num;
    }

    /**
     * Metodo que formate uma data de String
     *
     * @param inputFormat
     * @param outputFormat
     * @param dateStringToformatString
     * @return
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String dateStringToformatString) {
        // variavel que sera a saida
        String outPutvalue = "";
        // valida a string
        if ((dateStringToformatString == null) || (dateStringToformatString.equals("null")) || (dateStringToformatString.equals("")))
        {
            return outPutvalue;
        }
        // seta a localidade do device
        Locale mLocale = Locale.getDefault();

        // valores da data
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, mLocale);
        SimpleDateFormat parser = new SimpleDateFormat(outputFormat, mLocale);
        Date date = null;

        try {

            date = inputParser.parse(dateStringToformatString);

            // torna a data em string
            outPutvalue = parser.format(date);
        }
        catch (ParseException e) {
            UtilLog.LOGE(TAG, "ParseException - formateDateFromstring - " + e);
            outPutvalue = "";
        }
        return outPutvalue;
    }

    /**
     * Metodo que converte uma data UTM em local, de YYYY-MM-DD HH:MM:SS
     * @param paraminputDate
     * @return
     */
    public static String convertDateUTM(String paraminputDate){

        // formato da data flex, vinda de UTM (zero horas)
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as UTC, and the same formatter then switches to the device zone before
        // formatting. The order matters: for example, "2020-01-01 12:00:00" in a UTC-3 zone comes
        // out as "2020-01-01 09:00:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        String outputDate = "";
        try
        {
            Date myDate = format.parse(paraminputDate);
            format.setTimeZone(TimeZone.getDefault());   // hora do device
            outputDate = format.format(myDate);
        }
        catch (ParseException e)
        {
            UtilLog.LOGE(TAG, "ParseException - convertDateUTM -" + e);
        }

        // If parsing fails, an empty string is returned.
        UtilLog.LOGD(TAG, "outputDate: " + outputDate);
        return outputDate;
    }

    /**
     * Metodo que coloque a data e hora atuais em formaro de string curto
     * @return
     */
    public static String getCurrentDate(){

        Locale mLocale = Locale.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", mLocale);
        return dateFormat.format(new Date());
    }

    /**
     * Metodo que retorna a Data Atual em Milisegundos
     * @return
     */
    public static long getCurrentDateMilliSeconds() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long resultMilliseconds = calendar.getTimeInMillis();
        UtilLog.LOGD(TAG, "Milliseconds: " + resultMilliseconds);
        return resultMilliseconds;
    }

    /**
     * Metodo que coloque a data e hora atuais em formaro que o cliente escolher de string
     * @param paramTextFormater
     * @return
     */
    public static String getCurrentDateFormated(String paramTextFormater){
        Locale mLocale = Locale.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat(paramTextFormater, mLocale);
        return dateFormat.format(new Date());
    }

    /*
     * Metodo que soma dias em uma String de data
     * @param myDate
     * @param days
     * @return
     */
    public static String sumDaysInDate(String myDate, int days)
    {
        // seta o formato de entrada
        SimpleDateFormat inf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        try
        {
            // If myDate fails to parse, c1 keeps the current date, so the result is today plus
            // days rather than an error value.
            c1.setTime(inf.parse(myDate));
        }
        catch (ParseException e)
        {
            UtilLog.LOGE(TAG, "ParseException - sumDaysInDate -" + e);
        }
        // Negative days subtract. The month and year roll over as needed, for example "2020-01-30"
        // plus 3 gives "2020-02-02".
        c1.add(Calendar.DAY_OF_MONTH, days);

        // formato de saida
        SimpleDateFormat outf = new SimpleDateFormat("yyyy-MM-dd");
        String result = outf.format(c1.getTime());
        return result;
    }

    /**
     * Metodo que soma minutos a uma String de hora
     * @param paramTime
     * @param paramMinutes
     * @return
     */
    public static String sumMinutesInTime(String paramTime, int paramMinutes) {
        String result = "";
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            // Only the time of day is kept. Adding minutes past midnight wraps around, for example
            // "23:50" plus 20 gives "00:10".
            Date d1 = sdf2.parse(paramTime);

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            c1.add(Calendar.MINUTE, paramMinutes);
            result = sdf2.format(c1.getTime());
        }
        catch (Exception e) {
        }
        // Any parse failure yields an empty string.
        return result;
    }

    /**
     * Metodo que soma minutos a uma String de DATA COMPLETA
     * @param paramTime
     * @param paramMinutes
     * @return
     */
    public static String sumMinutesInDateTime(String paramTime, int paramMinutes) {
        UtilLog.LOGD(TAG, "myDateTime = " + paramTime);
        String result = "";
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = sdf2.parse(paramTime);

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            c1.add(Calendar.MINUTE, paramMinutes);
            result = sdf2.format(c1.getTime());
        }
        catch (Exception e) {
        }
        // Any parse failure yields an empty string.
        return result;
    }

    /**
     * Metodo que retorna o dia da semana de uma String de Data
     * @param myDate
     * @return
     */
    public static int getDayOfWeekFromString(String myDate)
    {
        int result = 0;
        try
        {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = sdf2.parse(myDate);

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            // Calendar counts days from 1 for Sunday to 7 for Saturday. A return of 0 means myDate
            // could not be parsed.
            result = c1.get(Calendar.DAY_OF_WEEK);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Metodo que retorna o dia da semana atual em INT
     * @return
     */
    public static int getCurrentDayOfWeek()
    {
        int result = 0;
        try
        {
            Date d1 = new Date();

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            result = c1.get(Calendar.DAY_OF_WEEK);
        }
        catch (Exception e)
        {
        }
        UtilLog.LOGD(TAG, "getCurrentDayOfWeek: " + result);
        return result;
    }

    /**
     * Metodo que retorna true se a primeira data/hora for maior que a segunda
     *
     * @param firstDateTime formato yyyy-MM-dd HH:mm:ss
     * @param secondDateTime formato yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean firstIsBiggerThanSecond(String firstDateTime, String secondDateTime) {

        // Returns false for equal dates, for an earlier first date and for any parse failure.
        boolean result = false;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // parsing the strings into date objects
            Date dateFirst = sdf.parse(firstDateTime);
            Date dateSecond = sdf.parse(secondDateTime);

            // comparing dates
            if (dateFirst.compareTo(dateSecond) > 0) {
                UtilLog.LOGD("app", "dateFirst is after dateSecond");
                result = true;
            } else if (dateFirst.compareTo(dateSecond) < 0) {
                UtilLog.LOGD("app", "dateFirst is before dateSecond");
            } else if (dateFirst.compareTo(dateSecond) == 0) {
                UtilLog.LOGD("app", "dateFirst is equal to dateSecond");
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Metodo que verifica se uma data ou hora esta entre uma data / hora inicial e uma final
     * @param startDateTime
     * @param endDateTime
     * @param textDateTime
     * @param paramType
     * @return
     */
    public static boolean dateIsBetweenDates(String startDateTime, String endDateTime, String textDateTime, String paramType) {
        boolean result = false;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(paramType);
            Date date1 = formatter.parse(startDateTime);
            Date date2 = formatter.parse(endDateTime);
            Date current = formatter.parse(textDateTime);

            // Both bounds are exclusive, so a value equal to the start or end returns false. A
            // parse failure also returns false.
            if(current.after(date1) && current.before(date2)) {
                result = true;
            }
        }
        catch(Exception ex) {
        }

        return result;
    }

    /**
     * Metodo que verifica se uma data ou hora esta entre (ou igual a) uma data / hora inicial e uma final
     * @param startDateTime
     * @param endDateTime
     * @param textDateTime
     * @param paramType
     * @return
     */
    public static boolean dateIsBetweenOrEqualDates(String startDateTime, String endDateTime, String textDateTime, String paramType) {
        boolean result = false;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(paramType);
            Date date1 = formatter.parse(startDateTime);
            Date date2 = formatter.parse(endDateTime);
            Date current = formatter.parse(textDateTime);

            // Both bounds are inclusive. A parse failure still returns false.
            if( (current.after(date1) || current.equals(date1)) && (current.before(date2) || current.equals(date2)) ) {
                result = true;
            }
        }
        catch(Exception ex) {
        }

        return result;
    }

    /**
     * Verifica se uma data é válida com determinado formato
     * @param dateToValidate
     * @param dateFromat
     * @return
     */
    public static boolean isThisDateValid(String dateToValidate, String dateFromat){

        if(dateToValidate == null){
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        sdf.setLenient(false);

        try {

            //if not valid, it will throw ParseException
            Date date = sdf.parse(dateToValidate);
            System.out.println(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static String loadJSONFromAsset(Context context, String fileName) {

        String json = null;
        try {

            InputStream is = context.getAssets().open(fileName);

            // available() is taken as the full asset size and a single read() fills the buffer.
            // The result depends on both returning the whole file at once.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);


        } catch (IOException ex) {
            Log.d(TAG, "Exception Occurred : " + ex.getMessage());
            // On an IO failure the result is null, not an empty string.
            return null;
        }
        return json;

    }

    /**
     * Convert a miliseconds to date time String
     * @param milliseconds
     * @return
     */
    public static String milisecondsToDateTimeString(long milliseconds) {

        Date date = new Date(milliseconds);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateString = dateFormat.format(date);
        UtilLog.LOGD(TAG, "date: " + dateString);

        return dateString;
    }

}
