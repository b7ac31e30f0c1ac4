package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Считывание построчного ввода.
 *
 */
public class LineReader
{
	/*
	 * inputBuffer - данные, прочитанные из потока;
	 * lineBuffer - символы текущей логической строки.
	 */

	/** Получаемый поток символов */
	Reader reader;

	/** Буфер считывания  */
	char[] inputBuffer = null;
	/**
	 * Doubles in size whenever it fills up.
	 */
	char[] lineBuffer = new char[1024];
	int inputLength = 0;
	int inputPos = 0;

	/**
	 * Копирует массив в новый массив заданного размера.
	 *
	 * @param original
	 *            исходный массив
	 * @param newSize
	 *            размер нового массива
	 * @return новый массив
	 */
	public static char[] copyOf( char[] original, int newSize ) {
		char[] copy = new char[newSize];
		System.arraycopy(original, 0, copy, 0, Math.min(original.length, newSize));
		return copy;
	}

	private LineReader() {
	}

	/**
	 * @param owner
	 *            property map This reader belongs to
	 * @param r
	 *            источник символов
	 */
	public LineReader(PropertyMap owner, Reader r) {
		// owner is not stored.
		reader = r;
		inputBuffer = new char[8192];
	}

	/**
	 * Reads a logical line into the line buffer, skipping leading whitespace,
	 * comment lines and blank lines and joining lines continued by a backslash.
	 *
	 * @return the number of characters in line buffer, or -1 upon end-of-stream
	 * @throws IOException
	 *             If reading from the stream fails
	 */
	int readLine() throws IOException {
		int limit = 0; // number of valid characters in the line buffer
		boolean leading = true; // true if at the beginning
		boolean comment = false; // true if line is a comment
		boolean precomment = true; // true if still possible to be a comment
		boolean appendedLineBegin = false; // true if at the beginning of a continued line
		boolean skipLF = false; // flag for skipping '\n'
		boolean escaped = false; // flag for escaped

		while(true) {
			// fill the input buffer if needed
			if(inputPos >= inputLength) {
				// A read of zero or -1 characters ends the stream.
				inputLength = reader.read(inputBuffer);
				inputPos = 0;
				if(inputLength <= 0) {
					// A last line with no terminator is still returned, unless it is a comment.
					if(limit != 0 && !comment) return limit;
					return -1;
				}
			}
			char ch = inputBuffer[inputPos++];

			// case: '\n' that follow '\r', therefore skipping '\n'
			if(skipLF) {
				skipLF = false;
				if (ch == '\n') continue;
			}

			// skip all leading whitespaces
			if(leading) {
				// At the start of a continued line, a line break is not skipped as blank, so an
				// empty continuation ends the line.
				if((ch == ' ' || ch == '\t' || ch == '\f') || (!appendedLineBegin && (ch == '\r' || ch == '\n')))
					continue;
				else {
					leading = false;
					appendedLineBegin = false;
				}
			}

			// decide if the line is a comment
			if(precomment) {
				precomment = false;
				// '#' or '!' as the first non-blank character makes the whole line a comment,
				// dropped up to its terminator.
				if(ch == '#' || ch == '!') {
					comment = true;
					continue;
				}
			}

			// case: line terminator
			if(ch == '\n' || ch == '\r') {
				if(!comment && limit != 0) { // end of a non-empty line
					// Refills so that reading can go on; at end of stream the line is returned as
					// it is.
					if(inputPos >= inputLength) {
						inputLength = reader.read(inputBuffer);
						inputPos = 0;
						if(inputLength <= 0) return limit;
					}
					// An odd run of trailing backslashes continues the line: the last backslash is
					// dropped and the next line's leading blanks are skipped. A line ending in one
					// backslash continues; one ending in two does not.
					if(escaped) {
						// backtrack for the escaped characters
						leading = true;
						appendedLineBegin = true;
						escaped = false;
						limit--;
						// After '\r', a '\n' that follows belongs to the same line break.
						if(ch == '\r') skipLF = true;
						continue;
					}
					return limit;
				}
				else {
					// reintialize for comment or an empty line
					comment = false;
					precomment = true;
					leading = true;
					limit = 0;
					continue;
				}
			}

			// save into buffer
			lineBuffer[limit++] = ch;
			if(limit == lineBuffer.length) {
				int newLength = lineBuffer.length << 1;
				// Doubling past Integer.MAX_VALUE wraps to a negative value, hence the clamp.
				if(newLength < 0) newLength = Integer.MAX_VALUE;
				lineBuffer = LineReader.copyOf(lineBuffer, newLength);
			}

			// continuation of a regular character
			if(ch == '\\') escaped = !escaped;
			else escaped = false;
		}
	}
}
