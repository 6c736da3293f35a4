/*
 * Runs a single-word dictionary lookup and shows the result. Submitting the search box stores the
 * trimmed word in kelime and starts getTarif. getTarif fetches the entry through postClass, queues
 * main-thread runnables that fill the meaning, compound-word and proverb views and set the
 * anlammetni, birlesikmetni and atasozumetni fields, and then starts postData. postData sends the
 * word and those three texts to a second endpoint. The two tasks therefore must run in that order.
 * Separate buttons open a web page in the browser and the KelimeArama screen.
 */
package kelime.club;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity2 extends AppCompatActivity {
    Button harfara;
    TextView sonuc,anlam,birlesikkelimeler,atasozu,kelimesonuc,anlambaslik,birlesikkelimelerbaslik,atasozubaslik,website,aramasayisi,atasozusayisi,birlesiksayisi;
    /**
     * Written on the main thread by the decode runnables in getTarif and read later by postData; a
     * word that is not found leaves all three as the empty strings set at the start of
     * doInBackground.
     */
    String birlesikmetni,atasozumetni,anlammetni;
    /**
     * One instance serves both the lookup request in getTarif and the report in postData.
     */
    PostClass postClass = new PostClass();
    JSONObject cevap;
    SearchView searchView;
    /**
     * Set only on the main thread in onQueryTextSubmit, then read from the background threads of
     * both tasks.
     */
    String kelime;
    GridView gridView;
    RelativeLayout kelimearamaalanı,kelimelertoplu;
    View view,view1,view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile2);


        searchView = (SearchView)findViewById(R.id.searchView);
        kelimesonuc = (TextView)findViewById(R.id.kelimesonuc);
        sonuc = (TextView)findViewById(R.id.sonuc);
        anlam = (TextView)findViewById(R.id.anlam);
        anlambaslik = (TextView)findViewById(R.id.anlambaslik);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        birlesikkelimelerbaslik = (TextView)findViewById(R.id.birlesikkelimelerbaslik);
        birlesikkelimeler = (TextView)findViewById(R.id.birlesikkelimeler);
        atasozubaslik = (TextView)findViewById(R.id.atasozubaslik);
        atasozu = (TextView)findViewById(R.id.atasozu);
        harfara = (Button)findViewById(R.id.harfara);
        kelimearamaalanı = (RelativeLayout)findViewById(R.id.kelimearamaalanı);
        gridView = (GridView)findViewById(R.id.gridView);
        website =(TextView)findViewById(R.id.website);
        aramasayisi =(TextView)findViewById(R.id.aramasayisi);
        atasozusayisi =(TextView)findViewById(R.id.atasozusayisi);
        birlesiksayisi =(TextView)findViewById(R.id.birlesiksayisi);


        // The field is declared further down; it is shown on each submit and dismissed either in
        // the multi-word branch or in getTarif.onPostExecute.
        progressDialog = new ProgressDialog(this);

        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with the BROWSABLE category lets a browser open the site's page.
                Intent browserIntent =new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse("http://wordsite.example/"));
                startActivity(browserIntent);
            }
        });

        // When there is no connection, only a dialog is shown; the rest of onCreate still runs,
        // and pressing the button ends the whole process through System.exit(0).
        if (AppUtils.ethernetConnection(getApplicationContext()) == false) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("İnternet Erişimi");
            builder.setMessage("Sanırım internet erişiminizde bir problem var...");
            builder.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        }

        harfara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // harfara leads to the separate KelimeArama screen; nothing from this screen is
                // passed along.
                Intent intent = new Intent(getApplicationContext(),KelimeArama.class);
                startActivity(intent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String yazi) {
                // The dialog is shown before the word check, so the multi-word branch has to
                // dismiss it right away.
                progressDialog.setMessage(yazi+" Kelimesi Aranıyor. Lütfen bekleyiniz...");
                progressDialog.show();
                Log.d("yazi",yazi);

                // Only single-word queries are searched
                if(yazi.trim().split("\\s+").length>1){

                    // For example "elma armut" splits into two tokens, so the old results are
                    // cleared, the headings and divider views are hidden, and no request is made.
                    progressDialog.dismiss();
                    kelimesonuc.setText("Lütfen Kelime Giriniz.");
                    sonuc.setText("");
                    anlam.setText("");
                    birlesikkelimeler.setText("");
                    atasozu.setText("");
                    anlambaslik.setVisibility(View.GONE);
                    birlesikkelimelerbaslik.setVisibility(View.GONE);
                    atasozubaslik.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);

                }else {

                    // After the check above, at most one token remains, so this only strips
                    // surrounding whitespace: " elma " becomes "elma". A blank query also reaches
                    // here, because splitting an empty string yields one element, and it leaves
                    // kelime empty.
                    kelime=yazi.replaceAll("\\s+","");

                    kelimesonuc.setText("Kelime = "+yazi);
                    searchView.clearFocus();

                    // A new task object is made on each submit, because an AsyncTask instance can
                    // be executed only once.
                    new getTarif().execute();
                }

                // Returning true marks the submit as handled, so SearchView does not run its own
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Typing alone starts no lookup; only a submit does.
                return false;
            }
        });

    }

    ProgressDialog progressDialog;

    /**
     * From a background thread this posts the change to the UI thread; when already on the UI
     * thread, as in the not-found runnable, runOnUiThread runs it at once.
     */
    private void setText(final TextView text,final String value){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(value);
            }
        });
    }

    int count=0;

    /**
     * Fetches kelime from AppUtils.BaseUrl and fills the meaning, compound-word and proverb
     * views. When it finishes, onPostExecute starts postData.
     */
    class getTarif extends AsyncTask<Void,Void,Void>{
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            // Screen metrics are read on the main thread, before the background work, and passed
            // to AppUtils.dialog.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog = AppUtils.dialog(ProfileActivity2.this, dm,"");
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that postData never sends a previous word's texts when this lookup
            // fails or finds nothing.
            anlammetni="";
            birlesikmetni ="";
            atasozumetni ="";


            List<NameValuePair> dataToServer = new ArrayList<>();
            // categoryId is the only form field; the word itself travels in the URL.
            dataToServer.add(new BasicNameValuePair("categoryId","1"));

            // kelime is appended to the URL as it stands, with no encoding added here.
            String cevap = postClass.httpPost(AppUtils.BaseUrl +kelime,"POST",dataToServer,20000);

            // Any exception below lands in the catch at the end. By then the "found" runnable may
            // already be queued, so the headings can show with empty texts.
            try {
                // A response of exactly 31 characters means the word was not found. No response, or
                // one that is not a JSON array, is shown the same way as a failure.
                final boolean alinamadi = cevap == null || cevap.length()!=31 && !cevap.trim().startsWith("[");
                // Worked cases, with && binding tighter than ||: a null response gives alinamadi
                // true and shows "Sonuç Alınamadı !"; a 31-character response gives alinamadi
                // false but takes this branch and shows "Kelime Bulunamadı !"; a response that
                // starts with "[" and has any other length goes to the else branch. A 31-character
                // response counts as not found even if it starts with "[".
                if (alinamadi || cevap.length()==31){

                    // A Handler on the main looper carries the view changes off the background
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setText(sonuc,alinamadi ? "Sonuç Alınamadı !" : "Kelime Bulunamadı !");
                            sonuc.setTextColor(Color.RED);
                            anlam.setText("");
                            birlesikkelimeler.setText("");
                            atasozu.setText("");
                            anlambaslik.setVisibility(View.GONE);
                            birlesikkelimelerbaslik.setVisibility(View.GONE);
                            atasozubaslik.setVisibility(View.GONE);
                            view.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);

                        }
                    });


                }else  {


                    // This runnable is queued before the field runnables below. Both use the main
                    // thread's queue in order, so the headings are shown and the texts cleared
                    // first, and the texts set later are not wiped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            anlambaslik.setVisibility(View.VISIBLE);
                            birlesikkelimelerbaslik.setVisibility(View.VISIBLE);
                            atasozubaslik.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.VISIBLE);

                            sonuc.setText("Kelime Bulunundu");
                            sonuc.setTextColor(Color.GREEN);
                            anlam.setText("");
                            birlesikkelimeler.setText("");
                            atasozu.setText("");

                        }
                    });

                    JSONArray jsonArray = new JSONArray(cevap);
                    Log.d("cevap",String.valueOf(jsonArray));


                    // Only the first entry of the array is used; an empty array throws here and
                    // nothing below runs.
                    final JSONObject item = jsonArray.getJSONObject(0);
                    Log.d("item",String.valueOf(item.getString("birlesikler")));


                    // org.json returns a JSON null from getString as the text "null", so a missing
                    // compound list shows a single space, and birlesikmetni stays empty.
                    if(item.getString("birlesikler").equals("null")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                birlesikkelimeler.setText(" ");

                            }
                        });
                    }else {
                        // The decoding runs inside the runnable, so birlesikmetni is written on
                        // the main thread before postData is started.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Re-decode text that arrived as Latin-1 into UTF-8
                                    birlesikmetni = new String(item.getString("birlesikler").getBytes("ISO-8859-1"), "UTF-8");
                                    birlesikkelimeler.setText(birlesikmetni);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }



                    // Only the first meaning is shown. If anlamlarListe is missing, this throws
                    // and the proverb step is skipped, and the exception is caught at the end.
                    final JSONObject ilkanlam = item.getJSONArray("anlamlarListe").getJSONObject(0);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                anlammetni = new String(ilkanlam.getString("anlam").getBytes("ISO-8859-1"), "UTF-8");
                                anlam.setText(anlammetni);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                            }
                        }
                    });

                  // The proverb key is optional; without it the proverb view keeps the empty text
                  // set by the found runnable, and atasozumetni stays empty.
                  if (item.has("atasozu")){

                      final JSONObject ilkatasozu = item.getJSONArray("atasozu").getJSONObject(0);

                      // An empty object such as {} as the first proverb shows a single space
                      // instead of a madde text.
                      if (ilkatasozu.length()==0){
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  atasozu.setText(" ");
                              }
                          });
                      }else {
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  try {
                                      atasozumetni = new String(ilkatasozu.getString("madde").getBytes("ISO-8859-1"), "UTF-8");
                                      atasozu.setText(atasozumetni);
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  } catch (UnsupportedEncodingException e) {
                                      e.printStackTrace();
                                  }
                              }
                          });
                      }

                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The task returns no result; all view updates have already been posted as runnables.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reached on every path, found or not, so the search dialog always closes before the
            // report starts.
            progressDialog.dismiss();

            // The decode runnables were queued on the main thread before this result. Because of
            // that, birlesikmetni, anlammetni and atasozumetni are already set when postData reads
            // them.
            new postData().execute();
        }
    }

    /**
     * Reports the finished lookup: the current kelime and the three decoded texts go as form
     * fields to a fixed endpoint. Nothing in this task changes the screen.
     */
    class postData extends AsyncTask<Void,Void,Void>{
        Dialog dialog;


        @Override
        protected void onPreExecute() {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);


        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reports the searched word and its results to the server
            List<NameValuePair> dataToServer = new ArrayList<NameValuePair>();
                dataToServer.add(new BasicNameValuePair("kelime",kelime));
                dataToServer.add(new BasicNameValuePair("anlam",anlammetni));
                dataToServer.add(new BasicNameValuePair("atasozu",atasozumetni));
                dataToServer.add(new BasicNameValuePair("birlesik",birlesikmetni));
                // The server's reply is ignored, and a failed post changes nothing on screen.
                postClass.httpPost("http://wordsite.example/admin/app_assets/kelimearama.php", "POST", dataToServer, 20000);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

    }


}
