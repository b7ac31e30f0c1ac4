package unnamed;

/**
 * Объект, представляющий собой пару со значением и ключом.
 * 
 * @see Table#entrySet()
 */
public interface Pair
{
	/**
	 * Вернуть ключ данной пары.
	 *
	 * @return Объект, являющийся ключом в паре.
	 */
	Object getKey();

	/**
	 * Вернуть значение данной пары.
	 *
	 * @return Объект со значением ключа в паре.
	 */
	Object getValue();
}
