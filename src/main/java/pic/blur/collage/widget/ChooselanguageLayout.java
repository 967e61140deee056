/*
 * Shows a radio list of fourteen app languages and pre-checks the one that matches the cached
 * language. When the user picks a different language, it saves that language through
 * FragmentActivityTemplate and asks a RestartListener to restart. initViews inflates the layout
 * and sizes and styles each radio button before it attaches the change listener, so the first
 * check, made from the cached language, never triggers a save. The language state lives in static
 * fields of FragmentActivityTemplate: this view reads cachedLanguage and cachedLocale and writes
 * through saveLanguage.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.fenlavo.lib.activity.FragmentActivityTemplate;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class ChooselanguageLayout extends FrameLayout {
  private RestartListener restartListener;
  /**
   * Side length in pixels of each radio's selector drawable, read from a dimension resource in
   * initViews.
   */
  int iconSize;
  
  /**
   * Set only by the one-argument constructor, after delegation; the other constructors leave it
   * null.
   */
  private Context context;
  public ChooselanguageLayout(@NonNull Context context) {
    // Delegation runs initViews before this.context is assigned, so initViews uses getContext
    // instead.
    this(context, null);
    this.context=context;
  }

  public ChooselanguageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooselanguageLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.pcb_choose_language, this, true);
    RadioGroup group = (RadioGroup) findViewById(R.id.group);
    // Must be read before the setRadioChecked calls, which use it for the drawable bounds; at 0
    // the drawable would have empty bounds.
    iconSize = (int) getResources().getDimension(org.filterlib.R.dimen.size18);
    // Each call styles one button and checks it if its language code equals cachedLanguage; this
    // all happens before the change listener is attached.
    setRadioChecked(R.id.radio_en);
    setRadioChecked(R.id.radio_cn);
    setRadioChecked(R.id.radio_cn2);
    setRadioChecked(R.id.radio_es);
    setRadioChecked(R.id.radio_br);
    setRadioChecked(R.id.radio_fr);
    setRadioChecked(R.id.radio_de);
    setRadioChecked(R.id.radio_ja);
    setRadioChecked(R.id.radio_it);
    setRadioChecked(R.id.radio_ar);
    setRadioChecked(R.id.radio_ko);
    setRadioChecked(R.id.radio_in);
    setRadioChecked(R.id.radio_tu);
    setRadioChecked(R.id.radio_ru);


    TextView title = (TextView) findViewById(org.filterlib.R.id.title);
    title.setTypeface(PicCollageApplication.gothamTypeface);
    title.getPaint().setFakeBoldText(true);
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // An id that matches no branch below falls back to the cached locale's language and
        // country joined together.
        String lang = FragmentActivityTemplate.cachedLocale.getLanguage()
            + FragmentActivityTemplate.cachedLocale.getCountry();
        if (i == R.id.radio_en) {
          lang = FragmentActivityTemplate.LANG_EN;
        } else if (i == R.id.radio_cn) {
          lang = FragmentActivityTemplate.LANG_ZH_CN;
        } else if (i == R.id.radio_cn2) {
          lang = FragmentActivityTemplate.LANG_ZH_TW;
        } else if (i == R.id.radio_es) {
          lang = FragmentActivityTemplate.LANG_ES_ES;
        } else if (i == R.id.radio_br) {
          lang = FragmentActivityTemplate.LANG_PT_BR;
        } else if (i == R.id.radio_fr) {
          lang = FragmentActivityTemplate.LANG_FR_FR;
        } else if (i == R.id.radio_de) {
          lang = FragmentActivityTemplate.LANG_DE_DE;
        } else if (i == R.id.radio_ja) {
          lang = FragmentActivityTemplate.LANG_JA_JP;
        } else if (i == R.id.radio_it) {
          lang = FragmentActivityTemplate.LANG_IT_IT;
        } else if (i == R.id.radio_ar) {
          lang = FragmentActivityTemplate.LANG_AR_IL;
        } else if (i == R.id.radio_ko) {
          lang = FragmentActivityTemplate.LANG_KO_KR;
        } else if (i == R.id.radio_in) {
          lang = FragmentActivityTemplate.LANG_IN_ID;
        } else if (i == R.id.radio_tu) {
          lang = FragmentActivityTemplate.LANG_TR_TR;
        } else if (i == R.id.radio_ru) {
          lang = FragmentActivityTemplate.LANG_RU_RU;
        }

        // Saves only when the choice differs from cachedLanguage, so selecting the current
        // language again does nothing; the restart is asked for only when saveLanguage returns
        // true and a listener is set.
        if (!lang.equals(FragmentActivityTemplate.cachedLanguage)) {
          boolean result = FragmentActivityTemplate.saveLanguage(PicCollageApplication.appContext, lang);
          if (result) {
            if (restartListener != null) {
              restartListener.onRestart();
            }

          }
        }
      }
    });
  }

  private void setRadioChecked(int id) {
    RadioButton radio = (RadioButton) findViewById(id);

    // Loaded once per button; setCompoundDrawables uses the drawable's own bounds, so the bounds
    // set here draw it iconSize by iconSize pixels to the left of the text.
    Drawable drawable = getResources().getDrawable(R.drawable.selector_radio);
    drawable.setBounds(0, 0, iconSize, iconSize);
    radio.setCompoundDrawables(drawable, null, null, null);
    radio.setTypeface(PicCollageApplication.gothamTypeface);
    // Each branch compares cachedLanguage with the code that belongs to this button id; a button
    // whose code does not match is left as the layout defines it.
    if (id == R.id.radio_en) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_EN))
        radio.setChecked(true);
    } else if (id == R.id.radio_cn) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_ZH_CN))
        radio.setChecked(true);
    } else if (id == R.id.radio_cn2) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_ZH_TW))
        radio.setChecked(true);
    } else if (id == R.id.radio_es) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_ES_ES))
        radio.setChecked(true);
    } else if (id == R.id.radio_br) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_PT_BR))
        radio.setChecked(true);
    } else if (id == R.id.radio_fr) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_FR_FR))
        radio.setChecked(true);
    } else if (id == R.id.radio_de) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_DE_DE))
        radio.setChecked(true);
    } else if (id == R.id.radio_ja) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_JA_JP))
        radio.setChecked(true);
    } else if (id == R.id.radio_it) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_IT_IT))
        radio.setChecked(true);
    } else if (id == R.id.radio_ar) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_AR_IL))
        radio.setChecked(true);
    } else if (id == R.id.radio_ko) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_KO_KR))
        radio.setChecked(true);
    } else if (id == R.id.radio_in) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_IN_ID))
        radio.setChecked(true);
    } else if (id == R.id.radio_tu) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_TR_TR))
        radio.setChecked(true);
    }else if (id == R.id.radio_ru) {
      if (FragmentActivityTemplate.cachedLanguage.equals(FragmentActivityTemplate.LANG_RU_RU))
        radio.setChecked(true);
    }
  }

  @Override
  public void setOnClickListener(@Nullable OnClickListener l) {
    super.setOnClickListener(l);
    findViewById(R.id.radio_en).setOnClickListener(l);
    findViewById(R.id.radio_cn).setOnClickListener(l);
    findViewById(R.id.radio_cn2).setOnClickListener(l);
    findViewById(R.id.radio_es).setOnClickListener(l);
    findViewById(R.id.radio_br).setOnClickListener(l);
    findViewById(R.id.radio_fr).setOnClickListener(l);
    findViewById(R.id.radio_de).setOnClickListener(l);
    findViewById(R.id.radio_ja).setOnClickListener(l);
    findViewById(R.id.radio_it).setOnClickListener(l);
    findViewById(R.id.radio_ar).setOnClickListener(l);
    findViewById(R.id.radio_ko).setOnClickListener(l);
    findViewById(R.id.radio_in).setOnClickListener(l);
    findViewById(R.id.radio_tu).setOnClickListener(l);
    findViewById(R.id.radio_ru).setOnClickListener(l);

  }

  /**
   * With no listener set, a successful save still happens but no restart is asked for.
   */
  public void setRestar(RestartListener restar){
    this.restartListener =restar;
  }




  /**
   * Called once after each successful save of a language that differs from the cached one.
   */
  public interface RestartListener{
    public void onRestart();
  }
}
