package br.com.lanreria.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.lanreria.R;
import br.com.lanreria.thirdparty.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe DesignUtils - tem funcoes uteis para geracao de layout
 *
 */
public class DesignUtils {

    // tag para log
    private static final String TAG = DesignUtils.class.getSimpleName();

    /**
     * Converte cor em INT para STRING usando virgula
     * @param colorint
     * @return
     */
    public static String getTextColor(int colorint) { // This is in format AARRGGBB

        // Padded to 8 hex digits, so colors whose alpha is below 0x10 keep their leading zero, for
        // example 0x0AFF0000 becomes "0aff0000".
        String hex = String.format("%08x", colorint);

        int alpha = Integer.parseInt(hex.substring(0,2),16);
        int red = Integer.parseInt(hex.substring(2,4),16);
        int green = Integer.parseInt(hex.substring(4,6),16);
        int blue = Integer.parseInt(hex.substring(6,8), 16);

        // The output order is R,G,B,A, not the input order A,R,G,B. For example, 0xFF102030 gives
        // "16,32,48,255".
        return red+","+green+","+blue+","+alpha;
    }

    /**
     * @param v
     * @param StartColor
     * @param FinalColor
     */
    @SuppressWarnings("deprecation")
    public static void applySelector(View v, String StartColor, String FinalColor){

        if (v == null) return;

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must be added before the empty catch-all state, because
        // StateListDrawable uses the first state that matches.
        stateListDrawable.addState( new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(StartColor)));
        stateListDrawable.addState(new int[]{},
        new ColorDrawable(Color.parseColor(FinalColor)));
        v.setBackground(stateListDrawable);

    }

    /**
     * Metodo que altere a cor da barra superior do android (API 21 para cima)
     * @param myAct
     * @param paramColor
     * @param paramDarken
     */
    public static void setStatusBarColor(Activity myAct, String paramColor, boolean paramDarken)
    {
        // API 21 for Statusbar (Lollipop)
        // so funciona aqui nesta API ou em cima
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if(paramDarken)
            {
                // When darkening, paramColor must be hex, optionally prefixed with "#" or "0x",
                // with 6 or 8 digits.
                String nova = darkenColor(paramColor);
                myAct.getWindow().setStatusBarColor(Color.parseColor(nova));
            }
            else
            {
                myAct.getWindow().setStatusBarColor(Color.parseColor(paramColor));
            }
        }
    }

    /**
     * Metodo que poe o titulo na barra superior
     * @param act
     * @param hab
     * @param valor
     * @param fonteTitulo
     */
    public static void setTitleinActionBar(Activity act, boolean hab, String valor, String fonteTitulo) {
        // This requires an AppCompatActivity that has a support action bar, otherwise the cast or
        // the calls throw.
        ActionBar bar = ((AppCompatActivity)act).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(hab);
        bar.setHomeButtonEnabled(hab);
        bar.show();

        if(fonteTitulo != null && !fonteTitulo.isEmpty()) {
            SpannableString s = new SpannableString(valor);
            s.setSpan(new TypefaceSpan(act, fonteTitulo), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bar.setTitle(s);
        }
        else {
            bar.setTitle(valor);
        }
    }

    /**
     * Metodo que altere o nome do titulo na toolbar da janela
     * @param act
     * @param mtoolbar
     * @param textValue
     * @param fonteTitulo
     */
    public static void setTitleinToolBar(Activity act, Toolbar mtoolbar, String textValue, String fonteTitulo) {
        AppCompatActivity oAct = (AppCompatActivity) act;
        //seta a toolbar como a barra de suporte
        oAct.setSupportActionBar(mtoolbar);

        if(fonteTitulo != null && !fonteTitulo.isEmpty()) {
            // When a font is given, the title shows the uppercased app name and textValue is
            // ignored.
            SpannableString s = new SpannableString(oAct.getString(R.string.app_name).toUpperCase());
            s.setSpan(new TypefaceSpan(oAct, fonteTitulo), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oAct.getSupportActionBar().setTitle(s);
        }
        else {
            oAct.getSupportActionBar().setTitle(textValue);
        }
    }

    /**
     * Metodo que diminua 30 em cada cor da cor fornecida como parametro
     * @param color
     * @return
     */
    public static String darkenColor(String color){
        // retira 0x e #
        String newStr = color.replace("0x",  "");
        newStr = newStr.replace("#", "");
        UtilLog.LOGD(TAG, "color: " + newStr);

        //the resultant String array
        List<String> finalStringArray = new ArrayList<String>();
        //The length of each String we need
        int substringLength = 2;

        //iterate around each 2 characters at a time
        int length = newStr.length();
        // The string is split into 2-digit pairs after removing "0x" and "#". An odd length leaves
        // a final single digit.
        for(int i=0; i<length; i+=2){
            finalStringArray.add(newStr.substring(i,Math.min(length,i+substringLength)));
        }

        //resultado
        StringBuilder s = new StringBuilder();
        s.append("#");
        // An eight-digit color keeps its alpha pair as it is
        if (finalStringArray.size() == 4) {
            s.append(finalStringArray.remove(0));
        }
        for (String str:finalStringArray) {
            int Value_Hex = Integer.valueOf(str, 16);
            // Zero channels stay 0 and the others drop by 30 decimal, floored at 0. For example,
            // "#FF3010" gives "#e11200".
            if (Value_Hex != 0){
                Value_Hex = Value_Hex - 30;
            }
            if (Value_Hex < 0){
                Value_Hex = 0;
            }
            // Each channel is padded to 2 digits so that Color.parseColor receives a valid string.
            if(Value_Hex<16)s.append("0");
            s.append(Integer.toHexString(Value_Hex));
        }

        String result = s.toString();
        UtilLog.LOGD(TAG, "result: " + result);
        return result;
    }

    /**
     * Metodo que altere a cor do drawable do menu
     * @param actContext
     * @param paramColor
     * @param paramMenu
     * @param paramIdToApply
     * @param paramDrawable
     */
    @SuppressWarnings("deprecation")
    public static void applyMenuDesign(Activity actContext, int paramColor, Menu paramMenu, int paramIdToApply, int paramDrawable)
    {
        // The color int is written as AARRGGBB padded to 8 digits, which parseColor accepts. For
        // example, 0xFF00FF00 becomes "#ff00ff00".
        String col = String.format("#%08x", ContextCompat.getColor(actContext, paramColor));
        MenuItem item = paramMenu.findItem(paramIdToApply);

        // mutate, so that other uses of the same drawable keep their color
        Drawable d = actContext.getResources().getDrawable(paramDrawable).mutate();
        //setting the color to the corresponding menu item
        d.setColorFilter(Color.parseColor(col), PorterDuff.Mode.MULTIPLY);
        item.setIcon(d);
    }

    /**
     * Metodo que poe o titulo na barra superior
     * @param act
     * @param hab
     * @param valor
     */
    public static void applyToolbar(Activity act, boolean hab, String valor) {
        ActionBar bar = ((AppCompatActivity)act).getSupportActionBar();
        bar.show();
        bar.setDisplayHomeAsUpEnabled(hab);
        bar.setHomeButtonEnabled(hab);
        bar.setTitle(valor);
    }

}
