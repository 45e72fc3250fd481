package parse;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A parsed content page: its sections in the order the parser added them.
 */
public class ParseResult {
    private final List<BaseOnlineSection> sections = new ArrayList<>();

    public void addSection(BaseOnlineSection section) {
        sections.add(section);
    }

    public List<BaseOnlineSection> getSections() {
        return sections;
    }
}
