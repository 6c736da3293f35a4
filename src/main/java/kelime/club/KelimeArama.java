/*
 * Runs a screen where the user enters up to seven letters and gets back the words that can be
 * built from them. A button press shows a progress dialog and starts getHarfler, which posts the
 * letters to a word service and parses the JSON array reply into words longer than one character.
 * Its onPostExecute then swaps bulunankelimeler and rebinds the grid on the UI thread. When the
 * reply was readable, it next starts postData, which joins those words and posts them with the
 * same letters to a second endpoint, ignoring the answer. CustomList reads bulunankelimeler on
 * every call, so that field is the state the tasks and the grid share.
 */
package kelime.club;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class KelimeArama extends AppCompatActivity {
    Button kelimebul;
    RelativeLayout kelimearamaalanı, kelimelertoplu;
    GridView gridView;
    /**
     * One instance serves both background tasks.
     */
    PostClass postClass = new PostClass();
    /**
     * Read by the grid adapter and by postData. getHarfler swaps in a new list on the UI thread once
     * its fetch finishes, and a list is never changed after that.
     */
    ArrayList<String> bulunankelimeler = new ArrayList<String>();
    ProgressDialog progressDialog;
    EditText letter1;
    EditText letter2;
    EditText letter3;
    EditText letter4;
    EditText letter5;
    EditText letter6;
    EditText letter7;

    JSONObject cevap;
    View view, view1, view2;
    CustomList customList = new CustomList();
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile3);

        kelimebul = (Button) findViewById(R.id.kelimebul);
        gridView = (GridView) findViewById(R.id.gridView);

        letter1 = (EditText) findViewById(R.id.letter1);
        letter2 = (EditText) findViewById(R.id.letter2);
        letter3 = (EditText) findViewById(R.id.letter3);
        letter4 = (EditText) findViewById(R.id.letter4);
        letter5 = (EditText) findViewById(R.id.letter5);
        letter6 = (EditText) findViewById(R.id.letter6);
        letter7 = (EditText) findViewById(R.id.letter7);



        // Created once and reused for every search. It is shown in the click handler and dismissed
        // only in getHarfler.onPostExecute, including when the reply cannot be read.
        progressDialog = new ProgressDialog(KelimeArama.this);
        progressDialog.setMessage("Kelimeler Bulunuyor. Lütfen bekleyiniz...");








        kelimebul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressDialog.show();
                new getHarfler().execute();

            }
        });



    }



    /** Fetches the words that can be built from the entered letters. */
    class getHarfler extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /** Filled in the background; stays null when the reply could not be read. */
        ArrayList<String> bulunan;

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            // These metrics drive the 40% sizing done in AppUtils.dialog.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            dialog = AppUtils.dialog(KelimeArama.this, displayMetrics, "");
        }


        /**
         * The suppression covers the EditText reads below, which run on the background thread
         * rather than the UI thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {



            // The first four fields are always sent empty and "sadece" always as "1". Only the
            // seven letter fields carry user input, and empty boxes are sent as empty strings.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("kelimeara", ""));
            nameValuePairs.add(new BasicNameValuePair("choixposition", ""));
            nameValuePairs.add(new BasicNameValuePair("minharf", ""));
            nameValuePairs.add(new BasicNameValuePair("maxharf", ""));
            nameValuePairs.add(new BasicNameValuePair("lettre1", letter1.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre2", letter2.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre3", letter3.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre4", letter4.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre5", letter5.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre6", letter6.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("lettre7", letter7.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("sadece", "1"));


            // The reply may be null; String.valueOf then logs the text "null" instead of throwing.
            String result = postClass.httpPost("http://wordsource.example/web/site/entry", "POST", nameValuePairs, 20000);

            try {
                Log.d("cevap", String.valueOf(result));

                // A null or non-array reply throws here, so bulunan stays null.
                JSONArray mJsonArray = new JSONArray(result);

                Log.d("cevap", String.valueOf(mJsonArray));
                bulunan = new ArrayList<String>();

                // An empty array leaves bulunan as an empty list, not null. The grid is then
                // cleared without the error toast, and postData still runs with no words.
                if (mJsonArray.length() == 0) {
                    bulunan.clear();

                } else {


                    // Single-character entries are ignored
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        Log.d("aa", mJsonArray.get(i).toString());
                        // For ["ev", "a", "kalem", "x"] the list becomes [ev, kalem]: "a" and "x"
                        // have one character.
                        if (mJsonArray.get(i).toString().length()>1)
                        bulunan.add(mJsonArray.get(i).toString());

                    }


                }

                Log.d("aa", bulunan.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            // The grid takes the new words here, on the UI thread; a reply that could not be read
            // empties it.
            bulunankelimeler = bulunan != null ? bulunan : new ArrayList<String>();

            // Detaching and reattaching the same adapter makes the grid ask again for getCount and
            // getView against the new list.
            gridView.setAdapter(null);

            gridView.setAdapter(customList);

            if (bulunan == null) {
                Toast.makeText(KelimeArama.this, "Kelimeler alınamadı. Lütfen tekrar deneyiniz.", Toast.LENGTH_LONG).show();
                return;
            }

            // Runs only after a readable reply. By this point bulunankelimeler points at the words
            // just fetched.
            new postData().execute();

        }
    }


    /** Sends the found words together with the entered letters to the server. */
    class postData extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        }


        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {
            // Each word is followed by ", ", keeping the trailing separator. For example, [ev,
            // kalem] becomes "ev, kalem, " and an empty list becomes "".
            StringBuffer stringBuffer = new StringBuffer();

            for (String s : bulunankelimeler) {
                stringBuffer.append(s);
                stringBuffer.append(", ");
            }

            String kelimeler = stringBuffer.toString();


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("kelimeler", kelimeler));
            // The letters are read from the boxes again at this point, so edits made since the
            // search are what get sent.
            nameValuePairs.add(new BasicNameValuePair("character1", letter1.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character2", letter2.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character3", letter3.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character4", letter4.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character5", letter5.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character6", letter6.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("character7", letter7.getText().toString()));

            // The reply is discarded, and onPostExecute does nothing with the outcome.
            postClass.httpPost("http://wordapp.example/admin/app_assets/generate.php", "POST", nameValuePairs, 20000);



            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {



        }
    }

    /**
     * Serves the grid straight from bulunankelimeler rather than from a copy, so reassigning that
     * field and resetting the adapter is enough to show new words.
     */
    class CustomList extends BaseAdapter {

        @Override
        public int getCount() {
            return bulunankelimeler.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item object, so callers must index bulunankelimeler by position
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_griedview, null);


            TextView kelimelist = (TextView) view.findViewById(R.id.kelimeler);
            // The grid passes positions from 0 up to getCount() minus one, so this index stays
            // inside the current list.
            kelimelist.setText(bulunankelimeler.get(position));

            return view;
        }
    }
}
