package params;

import java.io.Serializable;
public class SearchParams implements Serializable {
}
