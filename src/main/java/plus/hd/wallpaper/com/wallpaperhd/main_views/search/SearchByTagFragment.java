/*
 * Type-ahead search over subcategory names stored in a bundled JSON asset. Unless the tags are
 * already loaded, an AsyncTask parses the asset off the main thread. It files each name into one
 * of 26 static lists by first letter, with a catch-all list for any other first character. The
 * lists and the tagsLoaded flag are static, so they outlive the fragment and later instances skip
 * the parse. Each keystroke rebuilds the shown tags from the list for the typed text's first
 * letter, capped by an "and more" tag. Tapping a tag opens SearchActivity on that subcategory.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags.OnTagClickListener;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags.Tag;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags.TagClass;
import plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags.TagView;
import plus.hd.wallpaper.com.wallpaperhd.models.SubCategory;

public class SearchByTagFragment extends Fragment {
    TagView tagGroup;
    EditText editText;
    View loadingView;
    View rootview;
    TextView noresultsTV;
    TextView startTypingTV;
    boolean isOpened = false;
    /**
     * Cap on matching tags. When it is reached, an "and more" tag is appended that does nothing
     * when tapped, so at most 16 tags appear.
     */
    private static int MAX_TAGS_NUMBER = 15;
    /**
     * Catch-all list for names whose first character is not a letter from a to z, such as a digit.
     */
    static ArrayList<TagClass> tagList = new ArrayList<>();
    static ArrayList<TagClass> tagListA = new ArrayList<>();
    static ArrayList<TagClass> tagListB = new ArrayList<>();
    static ArrayList<TagClass> tagListC = new ArrayList<>();
    static ArrayList<TagClass> tagListD = new ArrayList<>();
    static ArrayList<TagClass> tagListE = new ArrayList<>();
    static ArrayList<TagClass> tagListF = new ArrayList<>();
    static ArrayList<TagClass> tagListG = new ArrayList<>();
    static ArrayList<TagClass> tagListH = new ArrayList<>();
    static ArrayList<TagClass> tagListI = new ArrayList<>();
    static ArrayList<TagClass> tagListJ = new ArrayList<>();
    static ArrayList<TagClass> tagListK = new ArrayList<>();
    static ArrayList<TagClass> tagListL = new ArrayList<>();
    static ArrayList<TagClass> tagListM = new ArrayList<>();
    static ArrayList<TagClass> tagListN = new ArrayList<>();
    static ArrayList<TagClass> tagListO = new ArrayList<>();
    static ArrayList<TagClass> tagListP = new ArrayList<>();
    static ArrayList<TagClass> tagListQ = new ArrayList<>();
    static ArrayList<TagClass> tagListR = new ArrayList<>();
    static ArrayList<TagClass> tagListS = new ArrayList<>();
    static ArrayList<TagClass> tagListT = new ArrayList<>();
    static ArrayList<TagClass> tagListU = new ArrayList<>();
    static ArrayList<TagClass> tagListV = new ArrayList<>();
    static ArrayList<TagClass> tagListW = new ArrayList<>();
    static ArrayList<TagClass> tagListX = new ArrayList<>();
    static ArrayList<TagClass> tagListY = new ArrayList<>();
    static ArrayList<TagClass> tagListZ = new ArrayList<>();
    /** Set once the buckets are filled. */
    static boolean tagsLoaded = false;

    /**
     * Shared by all instances and reused on every keystroke: setTags clears it rather than
     * replacing it.
     */
    private static ArrayList<Tag> tags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_search_by_tag, container, false);

        tagGroup = (TagView)rootview.findViewById(R.id.tag_group);
        editText = (EditText)rootview.findViewById(R.id.editText);
        noresultsTV = (TextView)rootview.findViewById(R.id.noresultsTV);
        startTypingTV = (TextView)rootview.findViewById(R.id.startTypingTV);
        loadingView = rootview.findViewById(R.id.loadingLayout);

        startTypingTV.setVisibility(View.VISIBLE);

        // The file is parsed only until the buckets are filled.
        if (!tagsLoaded) {
            // The flag is set only in onPostExecute, after the parse has finished.
            new ParseTagsFromFile().execute("");
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText done when a tag is tapped. The tag
                // list is therefore rebuilt for the tapped name as well.
                setTags( s );
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tagGroup.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // The "and more" tag is recognised by its text and ignored.
                if ( !tag.text.equals(getString(R.string.and_more)) ){
                    editText.setText( tag.text );
                    editText.setSelection( tag.text.length() );
                    openSubCategoryView( tag );
                }
            }
        });

        return rootview;
    }

    private void openSubCategoryView(Tag tag) {
        Intent intent = new Intent( getActivity(),SearchActivity.class );
        // Builds a SubCategory from the tag's name and numeric server id. The "and more" tag,
        // whose id "-1" would also parse, never gets here because of the text check above.
        intent.putExtra( SearchActivity.SELECTED_SUBCATEGORY, new SubCategory( tag.getText(),
                Integer.parseInt( tag.getServer_id() ),null,null) );
        startActivity(intent);
    }

    private class ParseTagsFromFile extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Runs on a background thread. It opens the asset through getActivity(), so the
            // fragment must still be attached when the task starts.
            prepareTags();

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once the parse is done. From then on, onResume does the
            // focus and keyboard step for later visits.
            tagsLoaded = true;
            loadingView.setVisibility(View.GONE);
            editText.requestFocus();
            showSkeyboard();
        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    private void prepareTags() {

        try {
            // The asset is expected to hold an object with a "results" array, each entry carrying
            // "name" and "server_id" strings.
            JSONObject obj = new JSONObject(loadJSONFromAsset());

            JSONArray m_jArry = obj.getJSONArray("results");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String subcatName = jo_inside.getString("name");
                // Only "&amp;" is decoded. For example, "Cars &amp; Bikes" becomes "Cars & Bikes".
                // Other entities are left unchanged.
                if ( subcatName.contains("&amp;" )){
                    subcatName = subcatName.replace("&amp;","&");
                }
                String subcatId = jo_inside.getString("server_id");

                Log.d("Details-->", subcatName );

                // Entries are appended in file order, which is also the order in which matches are
                // shown.
                getTagListFromName( subcatName ).add( new TagClass( subcatId, subcatName ) );
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop; entries added before the error stay in their lists.
            e.printStackTrace();
        }
    }

    private List<TagClass> getTagListFromName( String subcatName ){
        // Chooses a list by the first character of the lowercased name. For example, "Beach" goes
        // to tagListB and "4K" to tagList. setTags calls this with the typed text, so each search
        // looks inside only one list.
        return subcatName.toLowerCase().startsWith( "a" ) ? tagListA :
                subcatName.toLowerCase().startsWith( "b" ) ? tagListB :
                        subcatName.toLowerCase().startsWith( "c" ) ? tagListC :
                                subcatName.toLowerCase().startsWith( "d" ) ? tagListD :
                                        subcatName.toLowerCase().startsWith( "e" ) ? tagListE :
                                                subcatName.toLowerCase().startsWith( "f" ) ? tagListF :
                                                        subcatName.toLowerCase().startsWith( "g" ) ? tagListG :
                                                                subcatName.toLowerCase().startsWith( "h" ) ? tagListH :
                                                                        subcatName.toLowerCase().startsWith( "i" ) ? tagListI :
                                                                                subcatName.toLowerCase().startsWith("j") ? tagListJ :
                                                                                        subcatName.toLowerCase().startsWith("k") ? tagListK :
                                                                                                subcatName.toLowerCase().startsWith("l") ? tagListL :
                                                                                                        subcatName.toLowerCase().startsWith("m") ? tagListM :
                                                                                                                subcatName.toLowerCase().startsWith("n") ? tagListN :
                                                                                                                        subcatName.toLowerCase().startsWith("o") ? tagListO :
                                                                                                                                subcatName.toLowerCase().startsWith("p") ? tagListP :
                                                                                                                                        subcatName.toLowerCase().startsWith("q") ? tagListQ :
                                                                                                                                                subcatName.toLowerCase().startsWith("r") ? tagListR :
                                                                                                                                                        subcatName.toLowerCase().startsWith("s") ? tagListS :
                                                                                                                                                                subcatName.toLowerCase().startsWith("t") ? tagListT :
                                                                                                                                                                        subcatName.toLowerCase().startsWith("u") ? tagListU :
                                                                                                                                                                                subcatName.toLowerCase().startsWith("v") ? tagListV :
                                                                                                                                                                                        subcatName.toLowerCase().startsWith("w") ? tagListW :
                                                                                                                                                                                                subcatName.toLowerCase().startsWith("x") ? tagListX :
                                                                                                                                                                                                        subcatName.toLowerCase().startsWith("y") ? tagListY :
                                                                                                                                                                                                                subcatName.toLowerCase().startsWith("z") ? tagListZ : tagList;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {

            // Lines are joined with their line breaks dropped. JSON allows no raw line breaks
            // inside strings, so the parsed result is the same.
            InputStream is = getActivity().getAssets().open("subcategories.json");

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr);
            streamReader.close();


            json = responseStrBuilder.toString();

        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null on any read failure; the stack trace is printed first.
            return null;
        }
        return json;
    }

    private void setTags( CharSequence cs ) {

        String text = cs.toString();

        if (tags == null){
            tags = new ArrayList<>();
        }else{
            tags.clear();
        }

        int counter = 0;
        noresultsTV.setVisibility(View.GONE);
        startTypingTV.setVisibility(View.GONE);
        // Empty text clears the tags and shows the start hint. Otherwise a name is kept only if it
        // starts with the whole text, ignoring case. For example, "ca" searches tagListC, keeps
        // "Cars & Bikes" and skips "City".
        if ( !text.equals("") ){
            List<TagClass> selectedTagList = getTagListFromName( text );
            for (int i = 0; i < selectedTagList.size(); i++) {
                if (selectedTagList.get(i).getName().toLowerCase().startsWith( text.toLowerCase() )) {
                    Tag tag = new Tag( selectedTagList.get(i).getName(), selectedTagList.get(i).getServerId() );
                    tag.radius = 10f;
                    // Each TagClass supplies its own colour string, which Color.parseColor turns
                    // into the tag's layout colour.
                    tag.layoutColor = Color.parseColor( selectedTagList.get(i).getColor() );
                    tag.isDeletable = false;

                    tags.add( tag );
                    counter++;

                    // The 15th match adds the "and more" tag, with id "-1", and ends the loop.
                    // This happens even when no 16th match exists.
                    if ( counter == MAX_TAGS_NUMBER ){
                        Tag tag2 = new Tag( getString(R.string.and_more) , "-1" );
                        tag2.layoutColor = 0;
                        tag2.isDeletable = false;
                        tags.add( tag2 );
                        break;
                    }
                }
            }

            tagGroup.addTags( tags );

            // The no-results hint shows only when nothing matched, since both hints were hidden at
            // the start of the call.
            if ( tags.size() == 0 ){
                noresultsTV.setVisibility(View.VISIBLE);
            }
        }else{
            tagGroup.addTags( new ArrayList<Tag>() );
            startTypingTV.setVisibility(View.VISIBLE);
        }

    }
    private void showSkeyboard() {
        // The field's own context, which stays once the fragment has left its activity.
        InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it open.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        // Called from onPause, while the fragment is still attached, so getActivity() is
        // available.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On later visits, after the tags are loaded, focus and keyboard come here after 200 ms.
        // On the first load they come from onPostExecute instead.
        if ( tagsLoaded ){

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    showSkeyboard();
                }
            }, 200);
        }

        getActivity().setTitle(getString(R.string.search) );
    }
}
