package bean;

import java.io.Serializable;
public class ListenTokenInfo implements Serializable {
}
