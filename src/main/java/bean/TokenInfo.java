package bean;

import java.io.Serializable;
public class TokenInfo implements Serializable {
}
