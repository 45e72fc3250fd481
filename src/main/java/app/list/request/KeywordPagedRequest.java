/*
 * Paged keyword request that can produce the unpaged KeywordRequest.
 */
package app.list.request;

public class KeywordPagedRequest extends PagedParam {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Builds a KeywordRequest with the same keyword, then copies the inherited paging state into
     * it.
     */
    public KeywordRequest createKeywordRequest() {
        KeywordRequest request = new KeywordRequest();
        request.setKeyword(keyword);
        copyPagingTo(request);
        return request;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
