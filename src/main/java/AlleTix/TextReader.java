package AlleTix;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//Klass som läser en textfil rad för rad
public final class TextReader
{
	private InputStreamReader reader;

	public final void open(String fil_namn)
	{
		//Läs in textfilen från programmets resurser
		InputStream str = getClass().getResourceAsStream(fil_namn);
		// Without a charset argument the reader uses the platform's default encoding.
		reader = new InputStreamReader(str);
	}
	
	public final String readLine() throws IOException
	{
		// Null is returned only at end of stream; an empty line gives an empty string.
		int nast_tecken = reader.read();
		//Returnera null om vi är klara med filen
		if(nast_tecken == -1)
			return null;
		
		StringBuffer resultat = new StringBuffer("");
		//Loopa medan vi inte har nått radslutet eller filen är slut
		//Unix-line feed : \n
		//Windows end of line: \r\n
		while(nast_tecken != -1 && nast_tecken != '\n')
		{
			// Carriage returns are dropped so LF and CRLF files give the same lines; a last line
			// without a newline is still returned.
			if(nast_tecken != '\r')
				resultat.append((char)nast_tecken);
			nast_tecken = reader.read();
		}
		
		//Returnera resultatet
		return resultat.toString();
	}
	
	public final void close() throws IOException
	{
		reader.close();
		reader = null;
	}
}
