/*
 * Shows a modal dialog for entering an amount on a keypad with an optional four-function
 * calculator, and hands the final number to registered observers when OK is pressed. Show builds
 * two number formats, wires each button of the layout to a listener and then displays the dialog.
 * All listeners share the instance fields for the operands, the pending operation, the calculator
 * state and the needReset and equalPressed flags. Digit and separator keys edit the displayed
 * text, while operator and equals keys parse that text and fold it into the running result through
 * DoCalculate. OK parses the text, applies any pending operation and calls OnClose on each
 * observer. The calculator state stays null until the calculator button or the clear key sets it.
 */
package com.ic.myfueltracker;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class EnterAmmountDialog 
{
	/**
	 * FistOper means the displayed text becomes the first operand at the next operator; SecondOper
	 * means an operation is pending and the display supplies its second operand.
	 */
	private enum eCalcState
	{
		FistOper,
		SecondOper,
		Operation
	}
	
	private enum eCalcOperation
	{
		Add,
		Divide,
		Substract,
		Multiply		
	}	
			
	/**
	 * Read only inside Show when nf is built, so it must be set before Show to affect both the
	 * initial display and the parse of the value returned on OK.
	 */
	public int MaxFractionDigits = 2;	
	/**
	 * Running result of the calculator: it holds the first operand and is overwritten with the
	 * result by each DoCalculate.
	 */
	private float firstOper;
	/**
	 * Second operand of the last calculation; it is kept after equals so that pressing equals
	 * again repeats the same operation on the new result.
	 */
	private float secondOper;	
	private eCalcState calcStatus;
	private eCalcOperation calOperation; 
	//when set, the next digit replaces the displayed value instead of being appended
	private boolean needReset = false;	
	/**
	 * Set by equals and cleared by the operator, clear and backspace keys; OK uses it to avoid
	 * applying the pending operation a second time.
	 */
	private boolean equalPressed = false;
	/**
	 * Formats calculator results with up to five fraction digits and parses the display for the
	 * operator and equals keys.
	 */
	private NumberFormat nFormat ;
	/**
	 * Uses MaxFractionDigits; formats the initial value and parses the display on OK.
	 */
	private NumberFormat nf;
	
	//vibration:
	private Vibrator myVib = null;
	
	//event handling
	public static interface CloseAmmountDialogEvent 
	{
		void OnClose(float value);
	}
	/**
	 * Each registered observer is called in registration order on OK. Entries are never removed,
	 * so registering the same observer twice calls it twice. Cancel calls none of them.
	 */
	ArrayList<CloseAmmountDialogEvent> eventCloseDialogObservers = new ArrayList<CloseAmmountDialogEvent>();  //list of event observers;
	
	public void setCloseDialogEventObserver(CloseAmmountDialogEvent observer) {
		eventCloseDialogObservers.add(observer); 
	}
	
	
	/**
	 * The vibrator may be absent; myVib then stays null and Vibrate does nothing. Failures here
	 * are only logged.
	 */
	private void InitiateVibrator(Context ctx)
	{
		try
		{
			myVib = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		}
		catch(Exception e)
		{
			Log.e("Initiation viobrator error");			
		}
	}
	
	/**
	 * Gives a 15 ms pulse on each key press; any exception is logged and swallowed, so a key press
	 * never fails because of vibration.
	 */
	private void Vibrate()
	{
		try
		{
			if(myVib != null)
				myVib .vibrate(15);
		}
		catch(Exception e)
		{
			Log.e("viobrate error");
		}
	}
	
	/**
	 * Builds and shows a new dialog on each call, but the calculator fields of this instance are
	 * not reset here, so a second Show on the same object continues from the state left by the
	 * previous one. A value of zero or less leaves the amount text as the layout defines it.
	 */
	public void Show(Context ctx, String title, float value)
	{
		nFormat = NumberFormat.getInstance();
		nFormat.setMaximumFractionDigits(5);
		nFormat.setGroupingUsed(false);
		
		InitiateVibrator(ctx);
		
		nf = NumberFormat.getInstance();		
		nf.setMaximumFractionDigits(MaxFractionDigits);
		nf.setGroupingUsed(false);
		
		// Create custom dialog object
		ContextThemeWrapper ctw = new ContextThemeWrapper( ctx, android.R.style.Theme_Dialog);
	    final Dialog dialog = new Dialog(ctw);
	    // Set dialog layout
	    dialog.setContentView(R.layout.dialogs_layouts_amount);
	    // Set dialog title
	    dialog.setTitle(title);
	    
	    //set current amount:
	    TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
	    if(value > 0)
	    {
	    	amountTxt.setText(nf.format(value));
	    }
	    
	    //calculator button:
	    ImageButton calc = (ImageButton) dialog.findViewById(R.id.ammountDialogCalc1);
	    // Entering calculator mode sets the state to FistOper, hides this button and makes equals
	    // and the four operator keys visible; until then calcStatus is null.
	    calc.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) {
				calcStatus = eCalcState.FistOper;
				dialog.findViewById(R.id.ammountDialogCalc1).setVisibility(View.GONE);
				dialog.findViewById(R.id.ammountDialogButtonEquals).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.ammountDialogButtonAdd).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.ammountDialogButtonDivide).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.ammountDialogButtonMultiply).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.ammountDialogButtonMinus).setVisibility(View.VISIBLE);		
				Vibrate();	
			}
		});
	    
	    //append key "+"
	    Button bAdd = (Button)  dialog.findViewById(R.id.ammountDialogButtonAdd);
	    bAdd.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				// A number typed after "=" starts a new calculation instead of continuing the old one.
				if(equalPressed && !needReset)
					calcStatus = eCalcState.FistOper;
				equalPressed = false;
				Vibrate();	
				float enteredValue = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
				try {
					// An empty or unparsable display makes parse throw; the exception is printed
					// and the operand stays 0.
					enteredValue = nFormat.parse(amountTxt.getText().toString()).floatValue();
				} catch (ParseException e) {e.printStackTrace();}			
				// needReset is true right after an operator or a result, so no new number has been
				// typed; the press only replaces the pending operation. For example, 5 + followed
				// by - becomes 5 - with nothing computed.
				if(needReset)
				{
					calOperation = eCalcOperation.Add;					
				}
				else
				{					
					switch (calcStatus)
					{
						// Stores the display as the first operand, makes the operation pending and
						// sets needReset so the next digit starts the second operand.
						case  FistOper:
							firstOper = enteredValue;
							calcStatus = eCalcState.SecondOper;
							calOperation = eCalcOperation.Add;						
							needReset = true;
							break;
						// A new number in SecondOper chains the calculation: 2 + 3 followed by +
						// computes 5, shows it and leaves + pending on 5.
						case  SecondOper:					
							secondOper = enteredValue;
							DoCalculate(amountTxt);
							calOperation = eCalcOperation.Add;
							break;
						case  Operation:
							
							break;					
					}
				}
				// The next "=" or OK takes a newly entered or the shown value as second operand,
				// not the one from the last operation.
				secondOper = 0;
			}
		});
	    
	  //append key "-"
	    Button bMinus = (Button)  dialog.findViewById(R.id.ammountDialogButtonMinus);
	    bMinus.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if(equalPressed && !needReset)
					calcStatus = eCalcState.FistOper;
				equalPressed = false;
				Vibrate();	
				float enteredValue = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
				try {
					enteredValue = nFormat.parse(amountTxt.getText().toString()).floatValue();
				} catch (ParseException e) {e.printStackTrace();}	
				
				if(needReset)
				{
					// As with the other operator keys, when no new number has been typed only the
					// pending operation changes, here to subtraction.
					calOperation = eCalcOperation.Substract;					
				}
				else
				{		
					switch (calcStatus)
					{
						case  FistOper:
							firstOper = enteredValue;
							calcStatus = eCalcState.SecondOper;
							calOperation = eCalcOperation.Substract;						
							needReset = true;
							break;
						// Applies the pending operation first: 9 - 4 followed by - shows 5 and
						// leaves subtraction pending with 5 as the first operand.
						case  SecondOper:							
							secondOper = enteredValue;
							DoCalculate(amountTxt);
							calOperation = eCalcOperation.Substract;
							break;
						case  Operation:
							
							break;					
					}
				}
				secondOper = 0;
			}
		});		
	    
	  //append key "*"
	    Button bMultiply = (Button)  dialog.findViewById(R.id.ammountDialogButtonMultiply);
	    bMultiply.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{ 
				Vibrate();	
				if(equalPressed && !needReset)
					calcStatus = eCalcState.FistOper;
				equalPressed = false;
				float enteredValue = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
				try {
					enteredValue = nFormat.parse(amountTxt.getText().toString()).floatValue();
				} catch (ParseException e) {e.printStackTrace();}			
				
				if(needReset)
				{
					calOperation = eCalcOperation.Multiply;					
				}
				else
				{		
					switch (calcStatus)
					{
						case  FistOper:
							firstOper = enteredValue;
							calcStatus = eCalcState.SecondOper;
							calOperation = eCalcOperation.Multiply;						
							needReset = true;
							break;
						// For example, 3 * 4 followed by * shows 12 and keeps multiplication
						// pending on 12.
						case  SecondOper:							
							secondOper = enteredValue;
							DoCalculate(amountTxt);
							calOperation = eCalcOperation.Multiply;
							break;
						case  Operation:
							
							break;					
					}
				}
				secondOper = 0;
			}
		});		
	    
	  //append key "/"
	    Button bDivide = (Button)  dialog.findViewById(R.id.ammountDialogButtonDivide);
	    bDivide.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();
				if(equalPressed && !needReset)
					calcStatus = eCalcState.FistOper;
				equalPressed = false;
				float enteredValue = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
				try {
					enteredValue = nFormat.parse(amountTxt.getText().toString()).floatValue();
				} catch (ParseException e) {e.printStackTrace();}			
				
				if(needReset)
				{
					calOperation = eCalcOperation.Divide;					
				}
				else
				{													
					switch (calcStatus)
					{
						case  FistOper:
							firstOper = enteredValue;
							calcStatus = eCalcState.SecondOper;
							calOperation = eCalcOperation.Divide;						
							needReset = true;
							break;
						// A zero divisor is handled inside DoCalculate, which shows 0 instead of
						// dividing.
						case  SecondOper:							
							secondOper = enteredValue;
							DoCalculate(amountTxt);
							calOperation = eCalcOperation.Divide;
							break;
						case  Operation:
							
							break;					
					}						
				}
				secondOper = 0;
			}
		});
	    
	  //equals
	    Button bEquals = (Button)  dialog.findViewById(R.id.ammountDialogButtonEquals);
	    bEquals.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				equalPressed = true;
				float enteredValue = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    
				try {
					enteredValue = nFormat.parse(amountTxt.getText().toString()).floatValue();
				} catch (ParseException e) {e.printStackTrace();}	
				
				// In FistOper there is no pending operation, so equals leaves the display
				// unchanged.
				switch (calcStatus)
				{
					case  FistOper:
						break;
					case  SecondOper:						
						// A number typed since the operator (needReset false) becomes the second
						// operand. Otherwise the previous second operand is reused, so repeated
						// equals repeats the step: 2 + 3 = shows 5, and another = shows 8. If
						// there is no previous operand yet (0 right after an operator), the shown
						// value is used, so 2 + = gives 4.
						if(!needReset)
							secondOper = enteredValue;
						else 
							if(secondOper == 0)
								secondOper = enteredValue;
						DoCalculate(amountTxt);
						break;
					case  Operation:
						
						break;					
				}
			}
		});
	    
	    
	    //number "1"
	    Button b1 = (Button)  dialog.findViewById(R.id.ammountDialogButton1);
	    b1.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    		    
				// After an operator or a result the digit replaces the display and clears
				// needReset, so later digits append; otherwise the digit is appended to the
				// current text.
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("1");
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "1");				
				}					
			}
		});
	    
		//number "2"
	    Button b2 = (Button)  dialog.findViewById(R.id.ammountDialogButton2);
	    b2.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("2");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "2");			
				}					
			}
		});
	    
	  //number "3"
	    Button b3 = (Button)  dialog.findViewById(R.id.ammountDialogButton3);
	    b3.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("3");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "3");		
				}				
			}
		});
	    
	    //number "4"
	    Button b4 = (Button)  dialog.findViewById(R.id.ammountDialogButton4);
	    b4.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("4");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "4");		
				}					
			}
		});
	    
	  //number "5"
	    Button b5 = (Button)  dialog.findViewById(R.id.ammountDialogButton5);
	    b5.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("5");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "5");		
				}					
			}
		});
	    
	   //number "6"
	    Button b6 = (Button)  dialog.findViewById(R.id.ammountDialogButton6);
	    b6.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("6");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "6");		
				}				
			}
		});
	    
	   //number "7"
	    Button b7 = (Button)  dialog.findViewById(R.id.ammountDialogButton7);
	    b7.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("7");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "7");		
				}					
			}
		});
	    
	  //number "8"
	    Button b8 = (Button)  dialog.findViewById(R.id.ammountDialogButton8);
	    b8.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("8");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "8");		
				}					
			}
		});
	    
	   //number "9"
	    Button b9 = (Button)  dialog.findViewById(R.id.ammountDialogButton9);
	    b9.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    				   			
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("9");	
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "9");		
				}					
			}
		});
	    
	   //number "0"
	    Button b0 = (Button)  dialog.findViewById(R.id.ammountDialogButton0);
	    b0.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{	
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    		    					
				// The 0 key follows the same replace-or-append rule as the other digits, and it is
				// appended even to an empty display.
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("0");		
				}
				else
				{
					amountTxt.setText(amountTxt.getText() + "0");		
				}						
			}
		});	    
	    
	  //CL key
	    Button bC = (Button)  dialog.findViewById(R.id.ammountDialogButtonBackSpace);
	    bC.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{	
				Vibrate();	
				equalPressed = false;
				// Clears both operands and returns to FistOper without touching calOperation or
				// needReset. Once a digit is typed, the next operator takes it as the first
				// operand. This also makes calcStatus non-null even if calculator mode was never
				// opened.
				calcStatus = eCalcState.FistOper;
				firstOper = 0;
				secondOper = 0;
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    		    										
				amountTxt.setText("");						
			}
		});	    
	    
	  //Back Space Key
	    Button bBack = (Button)  dialog.findViewById(R.id.ammountDialogButtonTrueBackSpace);
	    bBack.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{	
				Vibrate();	
				TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);	    		    					
				equalPressed = false;
				// Backspace also drops the calculation state, so an edited result becomes a new
				// first operand that the next digit extends.
				needReset = false;
				calcStatus = eCalcState.FistOper;
				firstOper = 0;
				secondOper = 0;
				
				// With one character or none left, the display becomes 0 rather than empty.
				String text = (String) amountTxt.getText();
				if(text.length() <= 1)
					amountTxt.setText("0");
				else
				{
					amountTxt.setText(text.substring(0, text.length()-1));		
				}
			}
		});
	    	    
	  //decimal separator key
	    Button bDot = (Button)  dialog.findViewById(R.id.ammountDialogButtonPoint);
	    bDot.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				Vibrate();	
				// The dot is the default. The default locale's separator is used when the platform
				// format is a DecimalFormat, which matches the locale that nFormat and nf parse
				// with.
				char decSeparator = '.';

				NumberFormat f = NumberFormat.getInstance();
				if (f instanceof DecimalFormat) 
				{
					DecimalFormatSymbols sym = ((DecimalFormat) f).getDecimalFormatSymbols();
					decSeparator = sym.getDecimalSeparator();
				}
				
				TextView amountTxt = (TextView)  dialog.findViewById(R.id.ammountDialogTextView);    		    			
				// After an operator or a result, the separator starts a new operand as "0" plus the
				// separator, whatever the shown text holds.
				if(needReset)
				{
					needReset = false;
					amountTxt.setText("0"+String.valueOf(decSeparator));						
				}
				else if(!amountTxt.getText().toString().contains(String.valueOf(decSeparator)) && amountTxt.getText().length() > 0)
					amountTxt.setText(amountTxt.getText() + String.valueOf(decSeparator));		
			}
		});
	    
	    
	    
	    // ok button
	    Button btnOK = (Button)  dialog.findViewById(R.id.ammountDialogButtonOK);
	    btnOK.setOnClickListener(new View.OnClickListener() 
	 	{
	 		@Override
	 		public void onClick(View v) 
	 		{
	 			Vibrate();	
	 			float enteredValue = 0;
	 			TextView amountTxt = (TextView) dialog.findViewById(R.id.ammountDialogTextView);
	 			// An empty display yields 0; an unparsable one prints the exception and also
	 			// yields 0.
	 			if(amountTxt.getText().length() > 0)
				{
					try {
						enteredValue = nf.parse(amountTxt.getText().toString()).floatValue();
					} catch (ParseException e) {e.printStackTrace();}			
						
				}
	 			else
	 				enteredValue = 0;
	 			// The dialog is dismissed before the result is worked out; DoCalculate still
	 			// writes to the TextView, but the value returned comes from its return value.
	 			dialog.dismiss();
	 			// calcStatus is null when neither the calculator button nor clear was pressed, and
	 			// the typed value is then returned as is.
	 			if(calcStatus != null)
				switch (calcStatus)
				{
					case  FistOper:
						break;
					// Takes the second operand by the same rule as equals. If equals was pressed
					// last, the displayed value is returned as it is; otherwise the pending
					// operation is applied first, so 10 / 4 followed by OK returns 2.5.
					case  SecondOper:											
						if(!needReset)
							secondOper = enteredValue;
						else 
							if(secondOper == 0)
								secondOper = enteredValue;
						if(!equalPressed)
							enteredValue = DoCalculate(amountTxt);						
						break;
					case  Operation:
						
						break;					
				}
	 			 
	 			//generate the event notification:
				for(CloseAmmountDialogEvent eventHappenedObserver : eventCloseDialogObservers)
					     eventHappenedObserver.OnClose(enteredValue);					 	      					 	      				
	 		}
	 	});
		   
	    
	  //cancel button
	    Button btnCancel = (Button)  dialog.findViewById(R.id.ammountDialogButtonCancel);
	    // Closes without notifying any observer, so callers receive no value for a cancelled
	    // dialog.
	    btnCancel.setOnClickListener(new View.OnClickListener() 
	 	{
	 		@Override
	 		public void onClick(View v) 
	 		{
	 			Vibrate();
	 			dialog.dismiss();  			           	          				
	 		}
	 	}); 
	    
	    
	    dialog.show();		
 }	
	/**
	 * Applies calOperation to firstOper and secondOper and shows the result with up to five
	 * fraction digits. It stores the result back in firstOper and sets SecondOper and needReset,
	 * so the next digit begins a new operand and the next operator chains on the result. Returns
	 * the new firstOper.
	 */
	private float DoCalculate(TextView amountTxt)
	{
		switch (calOperation)
		{
			case  Add:
				amountTxt.setText(nFormat.format(firstOper+secondOper));
				firstOper += secondOper;	
				calcStatus = eCalcState.SecondOper;							
				needReset = true;
				break;
			case  Divide:
				// A zero divisor gives 0 both on screen and as the running result, instead of the
				// infinite or NaN float that dividing would produce.
				if(secondOper != 0)
				{
					amountTxt.setText(nFormat.format(firstOper / secondOper));
					firstOper = firstOper / secondOper;
				}
				else
				{
					amountTxt.setText(nFormat.format(0));
					firstOper = 0;
				}
				calcStatus = eCalcState.SecondOper;
				needReset = true;
				break;
			case  Substract:
				amountTxt.setText(nFormat.format(firstOper - secondOper));
				firstOper -= secondOper;
				calcStatus = eCalcState.SecondOper;
				needReset = true;
				break;
			case  Multiply:
				amountTxt.setText(nFormat.format(firstOper * secondOper));
				firstOper *= secondOper;
				calcStatus = eCalcState.SecondOper;
				needReset = true;
				break;
		}
		return firstOper;
	}
}
