package res;

import ru.telralor.ed.R;

/**
 * The widgets' styleable arrays and indices: the members of R.styleable.
 */
public class Styleable extends R.styleable {
}
