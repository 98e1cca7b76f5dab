// Part of the backend stand-in: writes Maps, Lists, strings, numbers and booleans as JSON.
package backend;

import java.util.Collection;
import java.util.Map;

public class Json
{
	public static String write(Object aoValue)
	{
		StringBuilder loOut = new StringBuilder();
		write(aoValue, loOut);
		return loOut.toString();
	}

	private static void write(Object aoValue, StringBuilder aoOut)
	{
		if (aoValue == null)
			aoOut.append("null");
		else if (aoValue instanceof Number || aoValue instanceof Boolean)
			aoOut.append(aoValue);
		else if (aoValue instanceof Map)
		{
			aoOut.append('{');
			boolean lbFirst = true;
			for (Map.Entry<?, ?> loEntry : ((Map<?, ?>) aoValue).entrySet())
			{
				if (!lbFirst)
					aoOut.append(',');
				lbFirst = false;
				write(String.valueOf(loEntry.getKey()), aoOut);
				aoOut.append(':');
				write(loEntry.getValue(), aoOut);
			}
			aoOut.append('}');
		}
		else if (aoValue instanceof Collection)
		{
			aoOut.append('[');
			boolean lbFirst = true;
			for (Object loItem : (Collection<?>) aoValue)
			{
				if (!lbFirst)
					aoOut.append(',');
				lbFirst = false;
				write(loItem, aoOut);
			}
			aoOut.append(']');
		}
		else
		{
			String lstr = aoValue.toString();
			aoOut.append('"');
			for (int i = 0; i < lstr.length(); i++)
			{
				char c = lstr.charAt(i);
				if (c == '"' || c == '\\')
					aoOut.append('\\').append(c);
				else if (c < 0x20)
					aoOut.append(String.format("\\u%04x", (int) c));
				else
					aoOut.append(c);
			}
			aoOut.append('"');
		}
	}
}
