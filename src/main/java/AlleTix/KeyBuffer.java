package AlleTix;

//Klass som tar emot tangenttryckningar från GameScreen och
//vidarebefordrar dem till GameLogic
public final class KeyBuffer
{
	//Tangenternas värden
	private int[] keys;
	//Antal tangenter som nu finns i bufferten
	private int count;
	//Vilket läge som bufferten befinner sig i (1 eller 2, endast läge 2 tar emot tangenter)
	private int mode;
	//Om denna variabel är satt till sant har programmet pausats
	private boolean signaled = false;
	
	public KeyBuffer()
	{
		// Starts in mode 1, so every key press is dropped until setMode(2) is called.
		mode = 1;
		//Allokera minne för tangentvärden och initiera räknaren
		keys = new int[20];
		count = 0;
	}
	
	public final synchronized void push(int key)
	{
		//Lägg till nytt tangenttryck om bufferten är i läge 2 och färre än 20
		//tryckningar fanns innan
		if(mode != 2 || count >= 20)
			return;
		keys[count] = key;
		count++;
	}
	
	/**
	 * targetBuffer must hold at least 20 entries; returns how many were copied and leaves the
	 * buffer empty.
	 */
	public final synchronized int drain(int[] targetBuffer)
	{
		//Kopiera tangenttryckningarna till den korrekta buffern
		for(int i = 0; i < count; i++)
			targetBuffer[i] = keys[i];
		
		//Nollställ räknaren
		int c = count;
		count = 0;
		return c;
	}
	
	public final synchronized void signal()
	{
		signaled = true;
	}
	
	//does not work correctly with multiple observers
	public final synchronized boolean consumeSignal()
	{
		// Reading clears the flag, so only one caller sees each pause.
		if(signaled)
		{
			signaled = false;
			return true;
		}
		else
			return false;
	}
	
	public final synchronized void setMode(int aValue)
	{
		//Kontrollera att parametern har ett giltigt värde
		if(aValue != 1 && aValue != 2)
			throw new IllegalArgumentException("Unrecognized Mode");
		mode = aValue;
	}
}
