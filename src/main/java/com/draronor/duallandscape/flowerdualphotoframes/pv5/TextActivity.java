/*
 * Screen for writing a line of text and choosing its font, style and colour, then handing these
 * back to the caller as an activity result. Spinner picks load a font from assets, and the style
 * buttons and colour picker update the preview EditText; each choice is also stored in a field.
 * The toolbar's save item reads those fields in saveText and finishes the screen.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.draronor.adsconfig.AdsListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText textInput;
    /**
     * fontIndex is the spinner position and the index into fontNames. typefaceStyle is the
     * Typeface style constant of the last style button pressed, NORMAL (0) until one is pressed.
     */
    private int fontIndex, typefaceStyle;
    private String[] fontNames;

    /**
     * textSize is applied once in onCreate, in scaled pixels, and is not sent back; textColor
     * starts as the black colour resource.
     */
    private int textSize = 18, textColor;
    private String text;
    private ImageButton colorButton;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The menu is inflated into the toolbar itself, with its own click listener, instead of
        // into the menu passed in.
        toolbar.inflateMenu(R.menu.textactivitymenu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.item_save) {
                    saveText();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Text");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowHomeEnabled(true);
        textInput = (EditText) findViewById(R.id.tvw);
        colorButton = (ImageButton) findViewById(R.id.btnColor);


        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.adrel);
        AdsListener.getInstance(getApplicationContext()).showAdsBanner(bannerLayout);

        textColor = getResources().getColor(R.color.text_black_color);
        // Only a starting value; saveText reads the field again at save time.
        text = textInput.getText().toString();
        textInput.setTextSize(textSize);
        colorButton.setBackgroundColor(textColor);
        fontNames = getResources().getStringArray(R.array.FontFamily);
        Spinner spinner = (Spinner) findViewById(R.id.fontGalley);
        // Each selection runs onItemSelected, which loads that font and records its position.
        spinner.setAdapter(new FontListAdapter(this));
        spinner.setOnItemSelectedListener(TextActivity.this);
        findViewById(R.id.btnB).setOnClickListener(TextActivity.this);
        findViewById(R.id.btnI).setOnClickListener(TextActivity.this);
        findViewById(R.id.btnBI).setOnClickListener(TextActivity.this);
        findViewById(R.id.btnN).setOnClickListener(TextActivity.this);
        findViewById(R.id.btnColor).setOnClickListener(TextActivity.this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnB:
                // The two-argument setTypeface keeps the current family and applies the style,
                // synthesizing bold or italic when the family lacks it.
                textInput.setTypeface(textInput.getTypeface(), Typeface.BOLD);
                typefaceStyle = Typeface.BOLD;
                break;
            case R.id.btnI:
                textInput.setTypeface(textInput.getTypeface(), Typeface.ITALIC);
                typefaceStyle = Typeface.ITALIC;
                break;
            case R.id.btnBI:
                textInput.setTypeface(textInput.getTypeface(), Typeface.BOLD_ITALIC);
                typefaceStyle = Typeface.BOLD_ITALIC;
                break;
            case R.id.btnN:
                // NORMAL goes through Typeface.create to get the plain variant of the current
                // family, since the style-only form would keep the family as it is.
                textInput.setTypeface(Typeface.create(textInput.getTypeface(), Typeface.NORMAL));
                typefaceStyle = Typeface.NORMAL;
                break;
            case R.id.btnColor:
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(TextActivity.this, textColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Only OK changes the colour; the field, the text and the swatch change
                        // together so that the returned colour matches the preview.
                        textColor = color;
                        textInput.setTextColor(textColor);
                        colorButton.setBackgroundColor(textColor);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void saveText() {
        text = textInput.getText().toString();
        // Empty text finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        if (!text.equals("")) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("text", text);
            // The font is sent as its spinner index, so turning it back into a font needs the same
            // FontFamily array order.
            returnIntent.putExtra("textTypeface", fontIndex);
            returnIntent.putExtra("Typeface_style", typefaceStyle);
            returnIntent.putExtra("textColor", textColor);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fontIndex = position;
        // The array entry is an asset path. The new typeface replaces any bold or italic applied
        // earlier, while typefaceStyle keeps its last value and is still sent with the result.
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontNames[position]);
        textInput.setTypeface(typeface);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
