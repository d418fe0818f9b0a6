/*
 * Numeric text box that draws a framed background, then the inherited text-box content, then,
 * unless it sits in a PriviRio_Dialog, a formatted amount followed by a currency name. The kind
 * given to the constructor picks both the currency name and the text colour used in paint.
 */
package valvonix;

import norvirix.Utlis;

import com.tgame.model.Caption;

public class PriviRio_AmountBox extends mTextBox
{
    /**
     * In paint, kinds 2 and 3 show currency names 0 and 1 in yellow, and kinds 0 and 1 show names
     * 2 and 3 in pale grey; any other value draws no amount line.
     */
    private byte kind;
	
    private String text = "";      
                        
	public PriviRio_AmountBox(int x, int y, int width, String caption, PriviRio_Container owner, int id, int maxLength, int kind)
	{
		super(x, y, width, caption, owner, 0, 2);
                
                this.mode = 8;

                this.kind = (byte) kind;
                                
                scrollView = new PriviRio_ScrollView((byte) 0, 5, 2, this.width - 32, height - 4, this.width, 0);     
	}    

    @Override
    public void paint(Graphics g)
    {         
        // The background goes first so super.paint draws over it; its height is twice the box
        // height less 6.
        Binary2.drawScaledBox(g, 305, 0, 0, 2, width, height * 2 - 6);
        
        super.paint(g);

        // The amount line is drawn only when the holder is not a PriviRio_Dialog.
        if (!(holder instanceof PriviRio_Dialog))
        {    
            // The origin becomes the holder offset plus this box's offset, so the 5,29 text
            // position is measured from the box.
            setOrigin(g, holder.cx + cx, holder.cy + cy);
            
            //Draw Amount              
            if (kind == 2)
                mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(getValue()) + " " + Caption.currencyNames[0], 5, 29, 0, 0xfffff600, 0xff000000);
            else if (kind == 3)
                mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(getValue()) + " " + Caption.currencyNames[1], 5, 29, 0, 0xfffff600, 0xff000000);
            else if (kind == 0)
                mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(getValue()) + " " + Caption.currencyNames[2], 5, 29, 0, 0xffd0d9de, 0xff000000);
            else if (kind == 1)
                mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(getValue()) + " " + Caption.currencyNames[3], 5, 29, 0, 0xffd0d9de, 0xff000000);
        }
    }    
    
    /** 刷新 */    
    @Override
    public void refreshText()
    {
        super.refreshText();
        // Runs after the inherited refresh so the cached text follows the same value.
        text = Utlis.numberFormat(getValue());
    }
}
