/*
 * Callback that receives the TextLayout whose text was just edited.
 */
package pic.blur.collage.view;

import org.fenlavo.lib.instatextview.text.TextLayout;

public interface TextEditListener{
	void onTextEdited(TextLayout layout);
}
