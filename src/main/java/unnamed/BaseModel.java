package unnamed;

import java.io.Serializable;

/** Common base of the app's data models; serializable so a model can travel in an Intent or Bundle. */
public class BaseModel implements Serializable {
}
