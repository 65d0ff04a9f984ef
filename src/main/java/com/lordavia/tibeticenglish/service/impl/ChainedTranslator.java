/*
 * Routes a translation through one of three paths chosen by the source and destination language
 * codes, pivoting through language 1 whenever either side is language 0. With source 0, the text
 * reaches language 1 through a fallback chain of NiutransTranslator, UtibetTranslator,
 * FantiziTranslator and WebTranslator, each tried only when the one before it errors, and then
 * BaiduTranslator carries it on unless the destination is already 1. With destination 0,
 * BaiduTranslator (or nothing, if the source is already 1) produces language 1 text, and the same
 * four-step chain finishes the job. Any other pair goes straight to BaiduTranslator. Every path
 * runs inside Observable.create, so no translator is called until the returned Observable is
 * subscribed, and the first leg's result is passed to the second leg through a one-element array.
 */
package com.lordavia.tibeticenglish.service.impl;

import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.Result;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.TranslateRepository;
import com.lordavia.tibeticenglish.translate.plugin.baidu.BaiduTranslator;
import com.lordavia.tibeticenglish.translate.plugin.niutrans.NiutransTranslator;
import com.lordavia.tibeticenglish.translate.fantizi.FantiziTranslator;
import com.lordavia.tibeticenglish.translate.utibet.UtibetTranslator;
import com.lordavia.tibeticenglish.translate.webdict.WebTranslator;
import com.lordavia.wallf.f.ManagerService;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ChainedTranslator extends ManagerService implements TranslateRepository {

    /**
     * The five translators are created with this instance and reused by every call, on both legs
     * of a pivot.
     */
    private UtibetTranslator utibetTranslator = new UtibetTranslator();
    private BaiduTranslator baiduTranslator = new BaiduTranslator();
    private WebTranslator webTranslator = new WebTranslator();
    private FantiziTranslator fantiziTranslator = new FantiziTranslator();
    private NiutransTranslator niutransTranslator = new NiutransTranslator();

    @Override
    public Observable<TranslateResult> translate(TranslateParams params) {
        String text = params.getSrcText();
        // The source text is cut to its first 2000 characters before a path is chosen; a
        // 2500-character input keeps characters 0 to 1999, and shorter text passes through
        // unchanged.
        if (text.length() > 2000) {
            text = text.substring(0, 2000);
        }

        // These are copied into finals so the anonymous OnSubscribe and Action1 classes below can
        // capture them.
        final String limitedText = text;
        final int srcLang = params.getSrcLang();
        final int dstLang = params.getDstLang();

        // Source 0 is checked before destination 0, so a request from 0 to 0 takes this branch:
        // the chain reaches language 1, then BaiduTranslator is asked for 1 to 0.
        if (srcLang == 0) {
            return Observable.create(new Observable.OnSubscribe<TranslateResult>() {

                @Override
                public void call(Subscriber<? super TranslateResult> subscriber) {
                    // A one-element array lets the callbacks, which can only capture finals, hand
                    // the first-leg result back to the code that runs after subscribe returns.
                    final TranslateResult[] result = new TranslateResult[1];
                    // firstLegParams always targets language 1 with the trimmed text, and the same
                    // object is handed to each fallback in the chain.
                    TranslateParams firstLegParams = new TranslateParams();
                    firstLegParams.setSrcText(limitedText);
                    firstLegParams.setSrcLang(srcLang);
                    firstLegParams.setDstLang(1);
                    // Each translator's error handler subscribes the next one, so the order is
                    // Niutrans, Utibet, Fantizi, Web, and the first success stops the chain.
                    // Earlier throwables are dropped, and only the WebTranslator error reaches the
                    // subscriber.
                    niutransTranslator.translate(firstLegParams).subscribe(new Action1<TranslateResult>() {

                                                       @Override
                                                       public void call(TranslateResult pTranslateResult) {
                                                           result[0] = pTranslateResult;

                                                       }
                                                   },
                            new Action1<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    // This uses firstLegParams with destination 1, not the
                                    // caller's params.
                                    utibetTranslator.translate(firstLegParams).subscribe(new Action1<TranslateResult>() {

                                        @Override
                                        public void call(TranslateResult pTranslateResult) {
                                            result[0] = pTranslateResult;
                                        }
                                    }, new Action1<Throwable>() {

                                        @Override
                                        public void call(Throwable throwable) {
                                            fantiziTranslator.translate(firstLegParams).subscribe(new Action1<TranslateResult>() {

                                                @Override
                                                public void call(TranslateResult pTranslateResult) {
                                                    result[0] = pTranslateResult;
                                                }
                                            }, new Action1<Throwable>() {

                                                @Override
                                                public void call(Throwable e) {
                                                    webTranslator.translate(firstLegParams).subscribe(new Action1<TranslateResult>() {

                                                        @Override
                                                        public void call(TranslateResult pTranslateResult) {
                                                            result[0] = pTranslateResult;
                                                        }
                                                    }, new Action1<Throwable>() {

                                                        @Override
                                                        public void call(Throwable e) {
                                                            subscriber.onError(e);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                    );
                    if(result[0] != null){
                        // When the destination is 1, the first leg is already the whole answer, so
                        // it is emitted without a second call.
                        if(dstLang == 1){
                            subscriber.onNext(result[0]);
                            subscriber.onCompleted();
                        }else {
                            //translate the intermediate (lang 1) result to dst if needed
                            String dst = result[0].getDstText();
                            // The second leg takes the language 1 text with the caller's
                            // destination; for example, source 0 and destination 3 becomes 0 to 1
                            // through the chain, then 1 to 3 through BaiduTranslator.
                            TranslateParams secondLegParams = new TranslateParams();
                            secondLegParams.setSrcText(dst);
                            secondLegParams.setSrcLang(1);
                            secondLegParams.setDstLang(dstLang);
                            // Only BaiduTranslator is tried for the second leg, and its error goes
                            // straight to the subscriber with no fallback.
                            baiduTranslator.translate(secondLegParams).subscribe(new Action1<TranslateResult>() {

                                @Override
                                public void call(TranslateResult pTranslateResult) {
                                    subscriber.onNext(pTranslateResult);
                                    subscriber.onCompleted();
                                }
                            }, new Action1<Throwable>() {

                                @Override
                                public void call(Throwable e) {
                                    subscriber.onError(e);
                                }
                            });
                        }
                    }else{
                        // Reached when no translator produced a result synchronously.
                        subscriber.onError(new RuntimeException("Internal Translate Error"));
                    }
                }
            });
        }else if(dstLang == 0){
            // This branch is reached when the source is not 0 but the destination is.
            return Observable.create(new Observable.OnSubscribe<TranslateResult>() {

                @Override
                public void call(Subscriber<? super TranslateResult> subscriber) {
                    final TranslateResult[] result = new TranslateResult[1];
                    TranslateParams firstLegParams = new TranslateParams();
                    firstLegParams.setSrcText(limitedText);

                    // Source already in language 1 skips the first leg with the 2000-character cut.
                    if (srcLang == 1) {
                        // A synthetic result marked RESULT_OK holds the trimmed text, so the
                        // second leg reads it exactly as it would read a translator's output.
                        TranslateResult translateResult = new TranslateResult();
                        translateResult.setDstText(limitedText);
                        translateResult.setResult(Result.RESULT_OK);
                        result[0] = translateResult;
                    } else {
                        //translate {src} to the intermediate language (lang 1) first
                        firstLegParams.setSrcLang(srcLang);
                        firstLegParams.setDstLang(1);
                        // Here the first leg uses BaiduTranslator alone, and its error is passed
                        // to the subscriber.
                        baiduTranslator.translate(firstLegParams).subscribe(new Action1<TranslateResult>() {

                                                                  @Override
                                                                  public void call(TranslateResult pTranslateResult) {
                                                                      result[0] = pTranslateResult;
                                                                  }
                                                              }, new Action1<Throwable>() {

                                                                  @Override
                                                                  public void call(Throwable e) {
                                                                      subscriber.onError(e);
                                                                  }
                                                              }
                        );
                    }
                    // result[0] is set either by the synthetic result above or by a
                    // BaiduTranslator success delivered during subscribe.
                    if(result[0] != null){
                        //now translate the intermediate text to lang 0
                        String dst = result[0].getDstText();
                        // secondLegParams is always 1 to 0, and the same object is passed to every
                        // fallback below.
                        TranslateParams secondLegParams = new TranslateParams();
                        secondLegParams.setSrcText(dst);
                        secondLegParams.setDstLang(0);
                        secondLegParams.setSrcLang(1);
                        // The four translators run in the same order as in the first branch, but
                        // because this is the last leg, each success emits straight to the
                        // subscriber and completes.
                        niutransTranslator.translate(secondLegParams).subscribe(new Action1<TranslateResult>() {

                            @Override
                            public void call(TranslateResult pTranslateResult) {
                                subscriber.onNext(pTranslateResult);
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                utibetTranslator.translate(secondLegParams).subscribe(new Action1<TranslateResult>() {

                                    @Override
                                    public void call(TranslateResult pTranslateResult) {
                                        subscriber.onNext(pTranslateResult);
                                        subscriber.onCompleted();
                                    }
                                }, new Action1<Throwable>() {

                                    @Override
                                    public void call(Throwable throwable) {
                                        fantiziTranslator.translate(secondLegParams).subscribe(new Action1<TranslateResult>() {

                                            @Override
                                            public void call(TranslateResult pTranslateResult) {
                                                subscriber.onNext(pTranslateResult);
                                                subscriber.onCompleted();
                                            }
                                        }, new Action1<Throwable>() {

                                            @Override
                                            public void call(Throwable e) {
                                                webTranslator.translate(secondLegParams).subscribe(new Action1<TranslateResult>() {

                                                    @Override
                                                    public void call(TranslateResult pTranslateResult) {
                                                        subscriber.onNext(pTranslateResult);
                                                        subscriber.onCompleted();
                                                    }
                                                }, new Action1<Throwable>() {

                                                    @Override
                                                    public void call(Throwable e) {
                                                        // Only the WebTranslator error is reported; the
                                                        // failures before it are discarded.
                                                        subscriber.onError(e);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }else{
                        subscriber.onError(new RuntimeException("Internal Translate Error"));
                    }
                }
            });
        }else{
            return Observable.create(new Observable.OnSubscribe<TranslateResult>() {

                @Override
                public void call(Subscriber<? super TranslateResult> subscriber) {
                    //translate directly by baidu
                    baiduTranslator.translate(params).subscribe(new Action1<TranslateResult>() {

                                                            @Override
                                                            public void call(TranslateResult result) {
                                                                subscriber.onNext(result);
                                                                subscriber.onCompleted();
                                                            }
                                                        },
                            new Action1<Throwable>() {

                                @Override
                                public void call(Throwable e) {
                                    subscriber.onError(e);
                                }
                            });
                }
            });
        }
    }
}
