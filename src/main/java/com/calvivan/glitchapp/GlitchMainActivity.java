/*
 * Loads the image file named by the "uri" intent extra, fits it to an on-screen viewport and shows
 * it through glitch filters whose parameters come from seek bars and filter buttons. Two inputs
 * arrive separately: measuring the viewport adds 1 and decoding the image adds 2 to a counter, and
 * only at 3 are the preview and thumbnail scaled, the filter buttons rendered as samples and the
 * first preview shown. After that, each control change re-runs glitchIt on the scaled preview
 * through one of four processors, chosen by filterType and BWEnabled. Saving and sharing reload
 * the full file from disk, glitch it and then rebuild the scaled preview, while gotoNext hands the
 * preview-sized result to SaveActivity through a static field.
 */
package com.calvivan.glitchapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.calvivan.glitchapp.renderscriptadapter.GlitchImageProcess;
import com.calvivan.glitchapp.renderscriptadapter.GlitchSaturationProcess;
import com.calvivan.glitchapp.renderscriptadapter.GlitchThreeProcess;
import com.calvivan.glitchapp.renderscriptadapter.GlitchZoomProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;

public class GlitchMainActivity extends AppCompatActivity {

    /**
     * Path of the image being edited; makeSrcBitmap re-reads it whenever a full-resolution render
     * is needed.
     */
    String filePath;
    ImageView resultView;
    SeekBar rgbSeek, intensitySeek, thicknessSeek, seedSeek, brightnessSeek, contrastSeek, saturationSeek;
    /**
     * Brightness and contrast are stored centred on zero: glitchIt subtracts 50 from each seek
     * bar's progress.
     */
    int brightness, contrast, saturation;
    ImageView button_r, button_g, button_b, button_rr, button_gg, button_bb, button_gt1, button_zoom1, button_zoom2, button_wr, button_wg, button_wb;
    /**
     * Filter key that glitchIt dispatches on: "gt1", "zoom1" and "zoom2" select their own
     * processors, and every other value ("r", "g", "b", "rr", "gg", "bb") goes to the general
     * image processor.
     */
    String filterType = "r";

    /**
     * dptopx is pixels per dp for this screen. rat is the shrink factor last applied to the
     * thumbnail.
     */
    private float dptopx, rat;

    private boolean getReward = false;

    /**
     * A random name fixed for the life of this activity, so every save from one session targets
     * the same file name, and saveImage replaces the earlier file.
     */
    String image_name = "";

    //data ratio, res
    double viewportWidth = 0;
    double viewportHeight = 0;
    int intensity = 0;
    /**
     * Readiness counter filled in by checkDone: 1 comes from the viewport layout and 2 from a
     * decoded image, so 3 means both are known.
     */
    int isDone = 0;
    private boolean locked = false;

    //image dimension
    double oriHeight = 0;
    double oriWidth = 0;
    double scaledWidth = 0;
    double scaledHeight = 0;
    private double thumb_width, thumb_height;
    /**
     * Width divided by height of the decoded image, compared with ratioView to decide which side
     * limits the fit.
     */
    double ratio = 1;
    double ratioView = 1;
    /**
     * rgbShift, intensity, thickness and seedUsed hold the values glitchIt last read from the seek
     * bars.
     */
    int rgbShift = 0;

    //BW conversion
    private boolean BWEnabled;

    /**
     * Filter processors, each built with this activity as context. glitchIt picks one per render,
     * and gsp runs first when BWEnabled is set.
     */
    private GlitchImageProcess gip;
    private GlitchThreeProcess gtp;
    private GlitchZoomProcess gzp;
    private GlitchSaturationProcess gsp;


    // Load the data
    Bitmap src, scaled;
    /**
     * Small copy of the preview, used only to render the sample images on the filter buttons.
     */
    Bitmap thumbnail;

    // seed
    int seedUsed = 0;

    // other
    int thickness = 0;

    // admob
    private RewardedVideoAd mRewardedVideoAd;

    private Bitmap mBitmapIn;
    private Bitmap mBitmapOut;

    private ImageView out;

    /**
     * Decodes the file at filePath into a new full-resolution bitmap. It returns null when the
     * file is missing or decoding throws, and callers pass the result straight on to scaling and
     * filtering.
     */
    Bitmap makeSrcBitmap() {
        Bitmap bmp = null;
        FileInputStream fis = null;
        try {
            // The stream is closed only when decoding completes normally; the inner catch covers
            // failures from both decode and close.
            fis = new FileInputStream(new File(filePath));
            try {
                bmp = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private AdView adView;

    /**
     * Builds the screen, starts both readiness inputs and wires every control so that any change
     * ends in applyChange.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the full-screen and no-title
        // setup stays ahead of inflating the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The name is fixed at creation, so all saves from this screen share one output file name.
        image_name = UUID.randomUUID().toString();

        setContentView(R.layout.activity_image_process);

        // Example: on a 480 dpi screen this gives 480 / 160 = 3.0, so the 100 dp thumbnail edge in
        // convertBitmap becomes 300 px.
        dptopx = convRateDpToPx(getApplicationContext());

        gip = new GlitchImageProcess(this);
        gtp = new GlitchThreeProcess(this);
        gzp = new GlitchZoomProcess(this);
        gsp = new GlitchSaturationProcess(this);


        resultView = (ImageView) findViewById(R.id.resultImage);
        final View rv = findViewById(R.id.viewPort);
        // The viewport size is only known after layout, so it is read here rather than in
        // onCreate. The listener stays registered and fires on every layout pass, refreshing the
        // size each time.
        rv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewportWidth = rv.getWidth();
                        viewportHeight = rv.getHeight();
                        ratioView = viewportWidth / viewportHeight;
                        // Later layout passes push isDone past 3, so the equality test in
                        // checkDone runs the setup only once.
                        checkDone(1);
                    }
                });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String getFilePath = extras.getString("uri");
            // Concatenating with an empty string turns a missing extra into the text "null"
            // instead of a null reference.
            filePath = "" + getFilePath;

            try {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(getFilePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A missing file leaves fis null. The decode or close then throws inside the outer
                // try, which reaches the toast and back-navigation below.
                scaled = BitmapFactory.decodeStream(fis);
                fis.close();
                oriWidth = scaled.getWidth();
                oriHeight = scaled.getHeight();

                ratio = oriWidth / oriHeight;
                // Decoding happens synchronously here, before the first layout pass, so this
                // usually makes the count 2 and the layout listener brings it to 3.
                checkDone(2);
            } catch (Exception e) {
                e.printStackTrace();
                // On any load failure the user is told and navigated up, and the readiness count
                // never gets the 2 from this step.
                showToast("Cannot open this image");
                onBackPressed();
            }
        }

        final View advanceSetting = findViewById(R.id.advanceSetting);
        final View chooseFilter = findViewById(R.id.chooseFilter);
        final View brightnessSetting = findViewById(R.id.brightnessSetting);

        final ImageView buttonFilter = (ImageView) findViewById(R.id.buttonFilter);
        final ImageView buttonAdvance = (ImageView) findViewById(R.id.buttonAdvance);
        final ImageView buttonBrightness = (ImageView) findViewById(R.id.buttonBrightness);

        // The three tab buttons switch between the filter, advanced and brightness panels. Each
        // shows one panel, hides the other two and highlights only its own button.
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceSetting.setVisibility(View.GONE);
                chooseFilter.setVisibility(View.VISIBLE);
                brightnessSetting.setVisibility(View.GONE);
                buttonFilter.setBackgroundColor(Color.parseColor("#222277"));
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
            }
        });
        buttonAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceSetting.setVisibility(View.VISIBLE);
                chooseFilter.setVisibility(View.GONE);
                brightnessSetting.setVisibility(View.GONE);
                buttonAdvance.setBackgroundColor(Color.parseColor("#222277"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#111111"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            }
        });
        buttonBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceSetting.setVisibility(View.GONE);
                chooseFilter.setVisibility(View.GONE);
                brightnessSetting.setVisibility(View.VISIBLE);
                buttonAdvance.setBackgroundColor(Color.parseColor("#111111"));
                buttonBrightness.setBackgroundColor(Color.parseColor("#222277"));
                buttonFilter.setBackgroundColor(Color.parseColor("#111111"));
            }
        });

        rgbSeek = (SeekBar) findViewById(R.id.rgbSeek);
        // Every seek bar re-renders on each progress change, including changes made in code with
        // setProgress, as makeSample does.
        rgbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                               @Override
                                               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                   applyChange();
                                               }

                                               @Override
                                               public void onStartTrackingTouch(SeekBar seekBar) {

                                               }

                                               @Override
                                               public void onStopTrackingTouch(SeekBar seekBar) {

                                               }
                                           }
        );

        seedSeek = (SeekBar) findViewById(R.id.seedSeek);
        seedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                @Override
                                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                    applyChange();
                                                }

                                                @Override
                                                public void onStartTrackingTouch(SeekBar seekBar) {

                                                }

                                                @Override
                                                public void onStopTrackingTouch(SeekBar seekBar) {

                                                }
                                            }
        );

        intensitySeek = (SeekBar) findViewById(R.id.intensitySeek);
        intensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                     @Override
                                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                         applyChange();
                                                     }

                                                     @Override
                                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                                     }

                                                     @Override
                                                     public void onStopTrackingTouch(SeekBar seekBar) {

                                                     }
                                                 }
        );

        thicknessSeek = (SeekBar) findViewById(R.id.thicknessSeek);
        thicknessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                     @Override
                                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                         applyChange();
                                                     }

                                                     @Override
                                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                                     }

                                                     @Override
                                                     public void onStopTrackingTouch(SeekBar seekBar) {

                                                     }
                                                 }
        );

        brightnessSeek = (SeekBar) findViewById(R.id.brightnessSeek);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                      @Override
                                                      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                          applyChange();
                                                      }

                                                      @Override
                                                      public void onStartTrackingTouch(SeekBar seekBar) {

                                                      }

                                                      @Override
                                                      public void onStopTrackingTouch(SeekBar seekBar) {

                                                      }
                                                  }
        );

        contrastSeek = (SeekBar) findViewById(R.id.contrastSeek);
        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                        applyChange();
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                                    }
                                                }
        );

        saturationSeek = (SeekBar) findViewById(R.id.saturationSeek);
        saturationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                        applyChange();
                                                    }

                                                    @Override
                                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(SeekBar seekBar) {

                                                    }
                                                }
        );

        button_r = (ImageView) findViewById(R.id.b_filter_r);
        button_g = (ImageView) findViewById(R.id.b_filter_g);
        button_b = (ImageView) findViewById(R.id.b_filter_b);
        button_rr = (ImageView) findViewById(R.id.b_filter_rr);
        button_gg = (ImageView) findViewById(R.id.b_filter_gg);
        button_bb = (ImageView) findViewById(R.id.b_filter_bb);
        button_wr = (ImageView) findViewById(R.id.b_filter_wr);
        button_wg = (ImageView) findViewById(R.id.b_filter_wg);
        button_wb = (ImageView) findViewById(R.id.b_filter_wb);
        button_gt1 = (ImageView) findViewById(R.id.b_filter_gt1);
        button_zoom1 = (ImageView) findViewById(R.id.b_filter_zoom1);
        button_zoom2 = (ImageView) findViewById(R.id.b_filter_zoom2);

        // Each colour button clears BWEnabled and sets its filter key before re-rendering, so a
        // colour filter never inherits the black-and-white pre-pass.
        button_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "r";
                applyChange();
            }
        });
        button_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "g";
                applyChange();
            }
        });
        button_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "b";
                applyChange();
            }
        });

        button_rr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "rr";
                applyChange();
            }
        });
        button_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "gg";
                applyChange();
            }
        });
        button_bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "bb";
                applyChange();
            }
        });

        // The w-buttons reuse the "r", "g" and "b" keys but turn on BWEnabled, so glitchIt runs
        // the saturation processor before the colour filter.
        button_wr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = true;
                filterType = "r";
                applyChange();
            }
        });
        button_wg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = true;
                filterType = "g";
                applyChange();
            }
        });
        button_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = true;
                filterType = "b";
                applyChange();
            }
        });

        // "gt1" selects the three-parameter processor. glitchIt gives it only the shift,
        // brightness and contrast, so the intensity, thickness and seed bars have no effect on it.
        button_gt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "gt1";
                applyChange();
            }
        });

        button_zoom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "zoom1";
                applyChange();
            }
        });
        button_zoom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BWEnabled = false;
                filterType = "zoom2";
                applyChange();
            }
        });

        // Loads a banner ad into the layout's AdView. onResume and onPause forward the lifecycle
        // to it.
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Adds one readiness input to the counter and runs the setup once both parts are present (1 +
     * 2 = 3). The order of the three calls matters: convertBitmap creates scaled and thumbnail,
     * makeSample needs the thumbnail, and applyChange needs scaled.
     */
    private void checkDone(int par) {
        isDone += par;
        if (isDone == 3) {
            convertBitmap();
            makeSample();
            applyChange();
        }
    }

    /**
     * Fits scaled to the viewport while keeping its aspect ratio, then limits the preview to about
     * 600000 pixels and the thumbnail to about 90000. Example: a 1080x1500 viewport (ratioView
     * 0.72) with a 4000x3000 image (ratio 1.33) takes the width branch and gives 1080x810.
     */
    private void convertBitmap() {

        // A viewport relatively wider than the image means height limits the fit: height fills the
        // viewport and width follows from the ratio. Otherwise width fills it. The thumbnail's
        // fixed 100 dp edge follows the same side.
        if (ratioView > ratio) {
            scaledHeight = viewportHeight;
            scaledWidth = scaledHeight * ratio;
            thumb_height = 100.0 * dptopx;
            thumb_width = thumb_height * ratio;
        } else {
            scaledWidth = viewportWidth;
            scaledHeight = scaledWidth / ratio;
            thumb_width = 100.0 * dptopx;
            thumb_height = thumb_width / ratio;
        }

        // shrink the preview image when it has more than 600000 pixels
        if (scaledWidth * scaledHeight > 600000.0) {
            // Scaling both sides by the square root keeps the aspect ratio and brings the area to
            // the cap. Example: 1080x810 is 874800 pixels, sqrt(600000 / 874800) is about 0.828,
            // which gives about 894x671.
            float scale = (float) Math.sqrt(600000f / ((float) scaledWidth * (float) scaledHeight));
            scaledWidth = scaledWidth * scale;
            scaledHeight = scaledHeight * scale;
        }

        // shrink the filter thumbnail when it has more than 90000 pixels
        if (thumb_height * thumb_width > 90000.0) {
            rat = (float) Math.sqrt(90000f / ((float) thumb_width * (float) thumb_height));
            thumb_width = rat * thumb_width;
            thumb_height = rat * thumb_height;
        }

        // This replaces scaled with the resized copy, so any later full-resolution render must
        // reload the file first. The int casts truncate fractional sizes.
        scaled = Bitmap.createScaledBitmap(scaled, (int) scaledWidth, (int) scaledHeight, false);
        // The thumbnail is taken from the already shrunk preview, not from the original decode.
        thumbnail = Bitmap.createScaledBitmap(scaled, (int) thumb_width, (int) thumb_height, false);
    }

    /**
     * Restores the screen-sized preview and thumbnail after a full-resolution render has put the
     * original-size image into scaled.
     */
    private void afterSaving() {
        scaled = makeSrcBitmap();
        convertBitmap();
    }

    /**
     * Renders the current settings at full resolution, writes the JPEG, reports the outcome in a
     * toast, then rebuilds the preview. It returns the saved path, or null on failure.
     */
    private String saving() {

        // The file is reloaded because scaled holds only the shrunk preview at this point.
        scaled = makeSrcBitmap();
        Bitmap glitTooned = glitchIt(scaled);
        String yourfilePath = saveImage(this, glitTooned, image_name);
        showToast(yourfilePath != null ? "Image Saved in Glitch Folder" : "Image could not be saved");

        // Without this call, scaled would stay full-size and every later control change would
        // filter the whole image.
        afterSaving();

        return yourfilePath;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a Glitch folder on external storage. It
     * returns the absolute path, or null if any step of the write throws.
     */
    static String saveImage(Context context, Bitmap finalBitmap, String image_name) {

        // The result of mkdirs is ignored: if the folder cannot be made, opening the stream throws
        // and the method returns null.
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Glitch/");
        myDir.mkdirs();
        String fname = "Glitch-" + image_name + ".jpg";
        File file = new File(myDir, fname);
        // Deleting first means a repeat save with the same image_name replaces the file rather
        // than adding to it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file so gallery apps can list it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            // Any write or compress failure returns null, which callers use to pick the failure
            // message or to skip sharing.
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }


    private void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the current filter settings to the given bitmap and returns a new result. The seek
     * bars are read on every call, so the output always matches the controls at that moment.
     */
    private Bitmap glitchIt(Bitmap tmpBitmap) {

        // The output starts as a copy of the input. When BWEnabled is set, the saturation
        // processor's output replaces it and becomes the input to the main filter.
        Bitmap tmpBitmapOut = Bitmap.createBitmap(tmpBitmap);
        if (BWEnabled) tmpBitmapOut = gsp.filter(tmpBitmap);

        // Offsets centre the ranges: rgb progress 1000 gives a shift of +500, 750 gives +250, and
        // 500 gives none. Brightness and contrast progress of 50 gives 0.
        rgbShift = rgbSeek.getProgress() - 500;
        intensity = intensitySeek.getProgress();
        thickness = thicknessSeek.getProgress();
        seedUsed = seedSeek.getProgress();
        brightness = brightnessSeek.getProgress() - 50;
        contrast = contrastSeek.getProgress() - 50;

        // The seed bar's progress indexes the seed table directly, so its maximum must stay a
        // valid index into Seed.seedArray or this line throws.
        final double[][] seedMatrix = Seed.seedArray[seedUsed];

        // The processor is chosen by filterType. The zoom and general processors both get the
        // filter key, because each handles several variants.
        if (filterType.equals("gt1")) {
            tmpBitmapOut = gtp.filter(tmpBitmapOut, rgbShift, brightness, contrast);
        } else if (filterType.equals("zoom1") || filterType.equals("zoom2")) {
            tmpBitmapOut = gzp.filter(tmpBitmapOut, filterType, rgbShift, intensity, thickness, brightness, contrast, seedMatrix);
        } else {
            tmpBitmapOut = gip.filter(tmpBitmapOut, filterType, rgbShift, intensity, thickness, brightness, contrast, seedMatrix);
        }
        return tmpBitmapOut;
    }

    /**
     * Renders the current settings onto the scaled preview and shows it. Every control handler
     * ends here.
     */
    private void applyChange() {
        resultView.setImageBitmap(glitchIt(scaled));
    }

    /**
     * Draws a sample of each filter onto its button using the thumbnail and stronger temporary
     * settings, then restores the working defaults. Each setProgress call here also fires its
     * listener, so the main preview is re-rendered along the way.
     */
    private void makeSample() {

        // Sample settings: a shift of +500, intensity 75 and thickness 250 make the differences
        // visible at thumbnail size.
        rgbSeek.setProgress(1000);
        intensitySeek.setProgress(75);
        thicknessSeek.setProgress(250);

        filterType = "r";
        button_r.setImageBitmap(glitchIt(thumbnail));
        BWEnabled = true;
        button_wr.setImageBitmap(glitchIt(thumbnail));
        // BWEnabled is cleared after each black-and-white sample so the next colour sample is
        // rendered without the saturation pre-pass.
        BWEnabled = false;

        filterType = "g";
        button_g.setImageBitmap(glitchIt(thumbnail));
        BWEnabled = true;
        button_wg.setImageBitmap(glitchIt(thumbnail));
        BWEnabled = false;

        filterType = "b";
        button_b.setImageBitmap(glitchIt(thumbnail));
        BWEnabled = true;
        button_wb.setImageBitmap(glitchIt(thumbnail));
        BWEnabled = false;

        filterType = "rr";
        button_rr.setImageBitmap(glitchIt(thumbnail));

        filterType = "gg";
        button_gg.setImageBitmap(glitchIt(thumbnail));

        filterType = "bb";
        button_bb.setImageBitmap(glitchIt(thumbnail));

        filterType = "gt1";
        button_gt1.setImageBitmap(glitchIt(thumbnail));

        filterType = "zoom1";
        button_zoom1.setImageBitmap(glitchIt(thumbnail));

        filterType = "zoom2";
        // The zoom2 button gets the plain thumbnail with no filter applied.
        button_zoom2.setImageBitmap(thumbnail);

        filterType = "r";

        // These become the starting values for editing: a shift of +250, intensity 50 and
        // thickness 150, with filter "r" and BWEnabled false.
        rgbSeek.setProgress(750);
        intensitySeek.setProgress(50);
        thicknessSeek.setProgress(150);

    }

    /**
     * Returns the backing bitmap of a BitmapDrawable as is. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size; a drawable with no intrinsic size (-1) makes
     * createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Density in dpi divided by the 160 dpi baseline, e.g. 320 dpi gives 2.0.
     */
    public static float convRateDpToPx(final Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * Shares a full-resolution render through the system chooser. It first tries to insert the
     * render into MediaStore, and otherwise saves it to the Glitch folder and shares that path.
     */
    private void share() {
        scaled = makeSrcBitmap();
        Bitmap bitmap = glitchIt(scaled);
        afterSaving();
        // insertImage returns a content URI string, or null when the insert fails, which triggers
        // the file fallback below.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
        Uri screenshotUri;
        if (path != null) {
            screenshotUri = Uri.parse(path);
        } else {
            // The fallback renders again through saving(), which also shows its own toast. If that
            // fails as well, no chooser is shown.
            String saved = saving();
            screenshotUri = saved != null ? Uri.parse(saved) : null;
        }

        if (screenshotUri != null) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    /**
     * Back always navigates up to the parent screen declared for this activity instead of just
     * finishing it.
     */
    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Shows the rewarded video only when it has finished loading; otherwise the call does nothing.
     */
    public void showAds() {

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Click handler referenced by name from the layout, so it needs to stay public and take a
     * View.
     */
    public void gotoBack(View view) {
        onBackPressed();
    }

    /**
     * Passes the preview-sized render, not a full-resolution one, to SaveActivity through the
     * static Utils.finalbitmap field, then opens that screen.
     */
    public void gotoNext(View view) {
        Utils.finalbitmap = glitchIt(scaled);
        Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
        startActivity(intent);
    }

    /**
     * Resumes the banner ad along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * Pauses the banner ad while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }
}
